/*
 * Tests the favourite and watch tables through DBService. Watch rows are saved or updated per show
 * id. Their create and update times are then overwritten with raw SQL to fix the list order.
 * Favourites are saved, updated, queried and deleted by show id.
 */
package com.bellador.tv.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.model.FavInfo;
import com.bellador.tv.model.WatchInfo;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The favourite and watch records behind the 追番 tab, the detail screen and playing. */
@RunWith(RobolectricTestRunner.class)
public class DBServiceTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();

	private static void watch(String tid, int number, String cover) {
		WatchInfo info = new WatchInfo();
		info.setTid(tid);
		info.setWatchnumber(number);
		info.setCoverUrl(cover);
		DBService.saveOrUpdateWatch(info);
	}

	/**
	 * A null updated value writes SQL NULL into update_time, which the ordering check relies on.
	 */
	private static void setTimes(String tid, long created, Long updated) {
		DBOpenHelper.getHelper().getWritableDatabase().execSQL("update " + DBOpenHelper.TABLE_WATCH
				+ " set create_time=?, update_time=? where tid=?", new Object[] { created, updated, tid });
	}

	@Test
	public void watchKeepsOneRowPerShowLatestWatchFirst() {
		watch("101", 1, "first.png");
		watch("102", 2, null);
		// Saving the same show again updates its row instead of adding one.
		watch("101", 5, "second.png");
		List<WatchInfo> list = DBService.getWatchList();
		assertEquals(2, list.size());
		// The two rows are picked by id because their order is not checked yet.
		WatchInfo first = "101".equals(list.get(0).getTid()) ? list.get(0) : list.get(1);
		assertEquals(5, first.getWatchnumber());
		// The later save changes the number but keeps the first cover URL.
		assertEquals("first.png", first.getCoverUrl());

		setTimes("101", 100, 200L);
		setTimes("102", 300, 250L);
		// With update times 200 and 250, show 102 is updated later and comes first.
		assertEquals("102", DBService.getWatchList().get(0).getTid());
		// a show never watched again has no update_time and follows the ones that have one
		setTimes("102", 300, null);
		assertEquals("101", DBService.getWatchList().get(0).getTid());
	}

	@Test
	public void favouritesAreFoundUpdatedAndDeletedByShow() {
		for (String tid : new String[] { "101", "102" }) {
			FavInfo fav = new FavInfo();
			fav.setTid(tid);
			fav.setUpdatenumber(1);
			DBService.saveFavInfo(fav);
		}
		// Returns true when a favourite with that id exists; the other favourite keeps 1.
		assertTrue(DBService.updateFavUpdateNum(8, "101"));
		for (FavInfo fav : DBService.getFavList()) {
			assertEquals("101".equals(fav.getTid()) ? 8 : 1, fav.getUpdatenumber());
		}
		assertTrue(DBService.hasFaved("101"));
		assertTrue(DBService.deleteFavInfo("101"));
		assertFalse(DBService.hasFaved("101"));
		assertEquals("102", DBService.getFavList().get(0).getTid());
		assertEquals(1, DBService.getFavList().size());
	}
}
