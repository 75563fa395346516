/*
 * Robolectric tests of the show detail screen, run against the stub server that ServerRule starts
 * for each test. open builds the activity with a show id and title in its extras, then waits until
 * the episode grid fills, because episodes arrive from a background task. The helpers read views,
 * open the page chooser dialog and tap grid cells. The tests cover the header, the description
 * toggle, the site radio buttons, paging of 25 episodes per page, favourites stored through
 * DBService, and which activity a tapped episode starts.
 */
package com.bellador.tv.activity;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.database.DBService;
import com.bellador.tv.model.DetailEpisodesInfo;
import com.bellador.tv.model.DetailSiteInfo;
import com.bellador.tv.model.WatchInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.BelladorServer;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
	private DetailActivity detail;

	@After
	public void tearDown() {
		// Cleared after every test, so a data file set by one test is not read by the server the
		// next test starts.
		System.clearProperty(BelladorServer.DATA_PROPERTY);
	}

	private DetailActivity open(String id, String name) throws Exception {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
		it.putExtra("INTENT_DETAIL_ACTIVITY_TITLE", name);
		it.putExtra("INTENT_DETAIL_ACTIVITY_VID", id);
		detail = Robolectric.buildActivity(DetailActivity.class, it).setup().get();
		// A filled grid shows the detail request has finished, so callers can read any view right
		// after open returns.
		waitFor(() -> grid().getCount() > 0);
		return detail;
	}

	private TextView text(int id) {
		return (TextView) detail.findViewById(id);
	}

	private GridView grid() {
		return (GridView) detail.findViewById(R.id.gvDetail);
	}

	private DetailEpisodesInfo episode(int pos) {
		return (DetailEpisodesInfo) grid().getAdapter().getItem(pos);
	}

	private ListView pageChooser() {
		text(R.id.tvItemSelect).performClick();
		// The chooser is a dialog outside the activity's view tree, so its list is found through
		// the latest dialog Robolectric recorded.
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialoglist);
	}

	private String page(ListView pages, int pos) {
		// Builds the row through the adapter, which gives its text even if the dialog's list has
		// not laid out its children.
		return ((TextView) pages.getAdapter().getView(pos, null, pages)).getText().toString();
	}

	private Intent tap(int pos) throws Exception {
		// The cell must already be laid out for getChildAt to return it; the position is also
		// passed as the item id.
		grid().performItemClick(grid().getChildAt(pos), pos, pos);
		Intent[] it = new Intent[1];
		// getNextStartedActivity removes the intent from Robolectric's queue, so the one-element
		// array keeps the value the lambda polled.
		waitFor(() -> (it[0] = shadowOf(detail).getNextStartedActivity()) != null);
		return it[0];
	}

	@Test
	public void showsDetailSitesPagesAndFavourite() throws Exception {
		open("101", "星海旅人");
		assertEquals("星海旅人", text(R.id.top_title).getText().toString());
		assertEquals("更新至30集", text(R.id.tvDetailStatus).getText().toString());
		assertTrue(text(R.id.tvDetailContent).getText().toString().startsWith("少年乘着旧货船"));
		waitFor(() -> ((ImageView) detail.findViewById(R.id.imgDetailIcon)).getDrawable() != null);

		detail.findViewById(R.id.imgSeeMoreDetail).performClick();
		// The see-more image switches the description between unlimited lines (Integer.MAX_VALUE)
		// and five lines.
		assertEquals(Integer.MAX_VALUE, text(R.id.tvDetailContent).getMaxLines());
		detail.findViewById(R.id.imgSeeMoreDetail).performClick();
		assertEquals(5, text(R.id.tvDetailContent).getMaxLines());

		RadioGroup sites = (RadioGroup) detail.findViewById(R.id.rgSite);
		assertEquals(3, sites.getChildCount());
		RadioButton first = (RadioButton) sites.getChildAt(0);
		assertEquals("youku", ((DetailSiteInfo) first.getTag()).getName());
		assertTrue(first.isChecked());
		assertFalse(((RadioButton) sites.getChildAt(1)).isChecked());
		// The first site's 30 episodes split into pages of 25, so the first page shows 25 cells
		// starting at episode 1, labelled 1-25.
		assertEquals(25, grid().getCount());
		assertEquals(1, episode(0).getNumber());
		assertEquals("1-25", text(R.id.tvItemSelect).getText().toString());

		ListView pages = pageChooser();
		// The second page holds the remaining 30 - 25 = 5 episodes, labelled 26-30.
		assertEquals(2, pages.getCount());
		assertEquals("1-25", page(pages, 0));
		assertEquals("26-30", page(pages, 1));
		pages.performItemClick(pages.getChildAt(1), 1, 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("26-30", text(R.id.tvItemSelect).getText().toString());
		assertEquals(5, grid().getCount());
		assertEquals(26, episode(0).getNumber());

		sites.getChildAt(2).performClick();
		// Switching site resets paging to that site's first page; its 12 episodes fit on one page,
		// so the label reads 1-12.
		assertEquals("1-12", text(R.id.tvItemSelect).getText().toString());
		assertEquals(12, grid().getCount());

		TextView fav = text(R.id.top_right_button);
		assertEquals("关注", fav.getText().toString());
		fav.performClick();
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals("取消关注", fav.getText().toString());
		assertEquals("星海旅人", DBService.getFavList().get(0).getTname());
		// The stored favourite keeps the update count 30, matching the status line checked at the
		// start.
		assertEquals(30, DBService.getFavList().get(0).getUpdatenumber());

		// opened again, the screen knows the show is a favourite
		open("101", "星海旅人");
		fav = text(R.id.top_right_button);
		assertEquals("取消关注", fav.getText().toString());
		fav.performClick();
		assertEquals("关注", fav.getText().toString());
		// Unfollowing removes the database row as well as changing the button text.
		assertFalse(DBService.hasFaved("101"));
	}

	@Test
	public void tappingAnEpisodePlaysItOrOpensItsPage() throws Exception {
		open("101", "星海旅人");
		Intent video = tap(0);
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		// The first site's episode 1 has three part addresses, so it starts VideoActivity with all
		// three in order.
		assertArrayEquals(new String[] { "http://media.example.com/bellador/101/1/part1.mp4",
				"http://media.example.com/bellador/101/1/part2.mp4", "http://media.example.com/bellador/101/1/part3.mp4" },
				video.getStringArrayExtra("intent_video_activity_url"));
		// The player's name joins the title and the episode label with two spaces.
		assertEquals("星海旅人  第1集", video.getStringExtra("intent_video_activity_name"));
		WatchInfo watch = DBService.getWatchList().get(0);
		assertEquals("101", watch.getTid());
		assertEquals("星海旅人", watch.getTname());
		// Each tap records the show in the watch list; after the later tap on episode 3, the first
		// entry's number becomes 3.
		assertEquals(1, watch.getWatchnumber());

		Intent page = tap(2);
		// Episode 3 of the same site starts WebVIewActivity with its page address instead of the
		// player.
		assertEquals(WebVIewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://v.youku.com/v_show/id_XBEL101E3.html", page.getStringExtra("intent_webview_url"));
		assertEquals("星海旅人  第3集", page.getStringExtra("intent_webview_top_title"));
		assertEquals(3, DBService.getWatchList().get(0).getWatchnumber());

		((RadioGroup) detail.findViewById(R.id.rgSite)).getChildAt(1).performClick();
		// On the second site, even episode 1 opens a web page.
		page = tap(0);
		assertEquals(WebVIewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://www.iqiyi.com/v_bel101e1.html", page.getStringExtra("intent_webview_url"));
	}

	// rule: exactly 25 episodes make one page, not two
	@Test
	public void twentyFiveEpisodesMakeOnePage() throws Exception {
		Path dir = RuntimeEnvironment.getApplication().getCacheDir().toPath();
		Files.copy(Paths.get("stubs/server/cover.png"), dir.resolve("cover.png"));
		// Tab-separated sections: one category, one show with id 901, and one episode line with
		// the range 1-25 on a single site.
		Path data = Files.write(dir.resolve("data.txt"), ("[categories]\n2\t动漫\n[shows]\n"
				+ "901\t2\t二十五\t已完结\t0\t1\t2024-01-01 10:00\t/cover/901.jpg\t-\n"
				+ "[episodes]\n901\tyouku\t1-25\thttp://v.youku.com/e{n}.html\n").getBytes("UTF-8"));
		System.setProperty(BelladorServer.DATA_PROPERTY, data.toString());
		// Started again after the property is set, so the server uses this data instead of the
		// default the rule started with.
		server.start();
		open("901", "二十五");
		assertEquals("1-25", text(R.id.tvItemSelect).getText().toString());
		ListView pages = pageChooser();
		// 25 episodes divide exactly into one page of 25, so no empty second page is listed.
		assertEquals(1, pages.getCount());
		assertEquals("1-25", page(pages, 0));
	}
}
