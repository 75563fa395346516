package com.bellador.tv.core;

import com.bellador.tv.R;
import com.bellador.tv.app.BelladorAppHelper;
import com.bellador.tv.app.BelladorApplication;
import com.bellador.tv.base.BaseParseJsonDao;
import com.bellador.tv.base.BaseParseService;
import com.bellador.tv.base.HttpMethodEnum;
import com.bellador.tv.base.ReadCacheEnum;
import com.bellador.tv.base.RequestBuild;
import com.bellador.tv.model.BelladorModel;
import com.bellador.tv.model.DetailEpisodesInfo;
import com.bellador.tv.model.DetailInfo;
import com.bellador.tv.model.DetailSiteInfo;
import com.bellador.tv.model.ListCommonInfo;
import com.bellador.tv.model.RecommendTimeInfo;
import com.bellador.tv.model.SearchTopInfo;
import com.bellador.tv.model.SlidingMenuInfo;
import com.bellador.tv.model.TokenInfo;
import com.bellador.tv.model.TokenRequestInfo;
import com.bellador.tv.util.CommonUtils;
import com.bellador.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器交互的统一入口
 * <p>
 * Each call builds one request against the server address setting (R.string.server_address), with
 * BelladorAppHelper's device facts as headers, runs it through BaseParseService and lets a
 * BelladorJsonDao fill a BelladorModel. Nothing is thrown: a failure comes back as the
 * BaseException that BaseParseService puts in model.getException(), and a server answer whose
 * status is not "ok" leaves the model's lists null.
 */
public class BelladorProcess {

	/** 每页数量，与 CommonUtils.getOffset 的 20 一致 */
	private static final int PAGE_LIMIT = 20;
	/** 推荐时间表每行最多的节目数 */
	private static final int TIME_ROW_SIZE = 3;

	/** 缓存有效时间(秒): lists that a pull reloads stay fresh a minute, slower-moving answers longer */
	private static final int CACHE_SECONDS_UPDATE = 60;
	private static final int CACHE_SECONDS_DETAIL = 300;
	private static final int CACHE_SECONDS_TIME = 300;
	private static final int CACHE_SECONDS_SEARCH = 300;
	private static final int CACHE_SECONDS_SEARCH_TOP = 600;

	/** 解析类型，见 BelladorJsonDao */
	private static final int TYPE_SLIDING_MENU = 1;
	private static final int TYPE_RECOMMEND_UPDATE = 2;
	private static final int TYPE_RECOMMEND_TIME = 3;
	private static final int TYPE_SEARCH = 4;
	private static final int TYPE_DETAIL = 5;
	private static final int TYPE_VIDEO_URL = 6;
	private static final int TYPE_TOKEN = 7;

	/**
	 * 左侧分类菜单。Both steps use the same url, so they share one cache file.
	 *
	 * @param fromCache true: only the cached answer (ALWAYS_READ_CACHE, an error when there is none);
	 *                  false: the server (NEVER_READ_CACHE), which also rewrites the cache
	 * @return model with getSlidingMenuList()
	 */
	public static BelladorModel getSlidingMenuList(boolean fromCache) {
		RequestBuild request = newRequest("/api/categories", HttpMethodEnum.GET,
				fromCache ? ReadCacheEnum.ALWAYS_READ_CACHE : ReadCacheEnum.NEVER_READ_CACHE, 0);
		return parse(request, new BelladorJsonDao(TYPE_SLIDING_MENU));
	}

	/**
	 * 推荐>按更新：the category's shows, newest update first, 20 a page
	 *
	 * @param menuId 分类id
	 * @param page   页码，从 1 开始
	 * @return model with getRecommendUpdateList(), getTotal(), getLimit(), getOffset()
	 */
	public static BelladorModel getRecommendUpdateList(String menuId, int page) {
		RequestBuild request = newRequest("/api/shows", HttpMethodEnum.GET, ReadCacheEnum.READ_CACHE_FIRST,
				CACHE_SECONDS_UPDATE);
		request.addParam("menu", menuId);
		request.addParam("offset", String.valueOf(CommonUtils.getOffset(page)));
		request.addParam("limit", String.valueOf(PAGE_LIMIT));
		return parse(request, new BelladorJsonDao(TYPE_RECOMMEND_UPDATE));
	}

	/**
	 * 推荐>时间表：for each weekday a RECOMMEND_TIME_TYPE_WEEK row (the day's name, a String) followed
	 * by RECOMMEND_TIME_TYPE_LIST rows of up to three shows (ArrayList&lt;ListCommonInfo&gt;)
	 *
	 * @param menuId 分类id
	 * @return model with getRecommendTimeList()
	 */
	public static BelladorModel getRecommendTimeList(String menuId) {
		RequestBuild request = newRequest("/api/schedule", HttpMethodEnum.GET, ReadCacheEnum.READ_CACHE_FIRST,
				CACHE_SECONDS_TIME);
		request.addParam("menu", menuId);
		return parse(request, new BelladorJsonDao(TYPE_RECOMMEND_TIME));
	}

	/**
	 * 搜索排行：shows by watch count, each SearchTopInfo with its user count
	 *
	 * @return model with getSearchTopList()
	 */
	public static BelladorModel getSearchTopList() {
		RequestBuild request = newRequest("/api/search/top", HttpMethodEnum.GET, ReadCacheEnum.READ_CACHE_FIRST,
				CACHE_SECONDS_SEARCH_TOP);
		return parse(request, new BelladorJsonDao(TYPE_SEARCH));
	}

	/**
	 * 搜索：the shows whose names hold the keyword (no user count, so the list shows their status)
	 *
	 * @param keyword 关键字
	 * @return model with getSearchTopList()
	 */
	public static BelladorModel getSearchList(String keyword) {
		RequestBuild request = newRequest("/api/search", HttpMethodEnum.GET, ReadCacheEnum.READ_CACHE_FIRST,
				CACHE_SECONDS_SEARCH);
		request.addParam("keyword", keyword);
		return parse(request, new BelladorJsonDao(TYPE_SEARCH));
	}

	/**
	 * 详情：the show, its sites (each with its icon, 0 for an unknown site) and each site's episodes
	 *
	 * @param id 节目id
	 * @return model with getDetailInfo() and getMaxDetailTvNumber() (the highest episode number)
	 */
	public static BelladorModel getInfoDetail(String id) {
		RequestBuild request = newRequest("/api/detail", HttpMethodEnum.GET, ReadCacheEnum.READ_CACHE_FIRST,
				CACHE_SECONDS_DETAIL);
		request.addParam("id", id);
		return parse(request, new BelladorJsonDao(TYPE_DETAIL));
	}

	/**
	 * 一集的视频地址。Always asked of the server: addresses are not kept.
	 *
	 * @param siteUrl 播放页地址
	 * @return the addresses; empty when the server has none, null when the call failed
	 */
	public static String[] getVideoUrl(String siteUrl) {
		RequestBuild request = newRequest("/api/video", HttpMethodEnum.GET, ReadCacheEnum.NEVER_READ_CACHE, 0);
		request.addParam("url", siteUrl);
		BelladorJsonDao dao = new BelladorJsonDao(TYPE_VIDEO_URL);
		BelladorModel model = parse(request, dao);
		if (model == null || model.getException() != null || !model.isResponseSuccess()) {
			return null;
		}
		return dao.videoUrls;
	}

	/**
	 * 获取授权码：a POST of grant_type, provider, uid and uname
	 *
	 * @param info 请求参数
	 * @return model with getToken()
	 */
	public static BelladorModel getToken(TokenRequestInfo info) {
		RequestBuild request = newRequest("/api/token", HttpMethodEnum.POST, ReadCacheEnum.NEVER_READ_CACHE, 0);
		addParam(request, "grant_type", info.getGrantType());
		addParam(request, "provider", info.getProvider());
		addParam(request, "uid", info.getUid());
		addParam(request, "uname", info.getUname());
		return parse(request, new BelladorJsonDao(TYPE_TOKEN));
	}

	/**
	 * A request to the server's path with the device facts as headers.
	 */
	private static RequestBuild newRequest(String path, HttpMethodEnum method, ReadCacheEnum readCache, int seconds) {
		RequestBuild request = new RequestBuild(getServerAddress() + path, method, readCache, seconds);
		BelladorAppHelper helper = BelladorAppHelper.getInstance();
		addHeader(request, "X-Platform", helper.getPlatform());
		addHeader(request, "X-Version", helper.getAppVersionName());
		addHeader(request, "X-Channel", helper.getPlace());
		addHeader(request, "X-Screen-Width", String.valueOf(helper.getWidth()));
		addHeader(request, "X-Screen-Height", String.valueOf(helper.getHeight()));
		addHeader(request, "X-Device-Token", helper.getToken());
		return request;
	}

	/** Only headers with a value: the HTTP client refuses a null one. */
	private static void addHeader(RequestBuild request, String name, String value) {
		if (StringUtils.isNotEmpty(value)) {
			request.addHeader(name, value);
		}
	}

	/** Only params with a value: a missing one is left for the server to report. */
	private static void addParam(RequestBuild request, String key, String value) {
		if (value != null) {
			request.addParam(key, value);
		}
	}

	private static BelladorModel parse(RequestBuild request, BelladorJsonDao dao) {
		return new BaseParseService().getAndParseData(request, dao);
	}

	/** The server address setting, without a trailing "/". */
	private static String getServerAddress() {
		String address = BelladorApplication.getInstance().getString(R.string.server_address).trim();
		while (address.endsWith("/")) {
			address = address.substring(0, address.length() - 1);
		}
		return address;
	}

	/** An address the server gave relative to itself made absolute; absolute ones stay. */
	private static String absoluteUrl(String url) {
		if (StringUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return getServerAddress() + (url.startsWith("/") ? "" : "/") + url;
	}

	/** 分类的默认图标，与 MainActivity 内置的列表相同；其他分类为 0 */
	private static int getMenuIcon(String id) {
		if ("2".equals(id)) {
			return R.drawable.ic_sliding_menu_dongm;
		} else if ("1".equals(id)) {
			return R.drawable.ic_sliding_menu_meij;
		} else if ("7".equals(id)) {
			return R.drawable.ic_sliding_menu_hanj;
		} else if ("8".equals(id)) {
			return R.drawable.ic_sliding_menu_rij;
		}
		return 0;
	}

	/** 播放站点图标；未知站点为 0 */
	private static int getSiteIcon(String site) {
		if ("youku".equals(site)) {
			return R.drawable.ic_site_youku;
		} else if ("tudou".equals(site)) {
			return R.drawable.ic_site_tudou;
		} else if ("iqiyi".equals(site)) {
			return R.drawable.ic_site_iqiyi;
		} else if ("sohu".equals(site)) {
			return R.drawable.ic_site_sohu;
		}
		return 0;
	}

	/** One show of an answer's list. */
	private static ListCommonInfo parseListCommonInfo(JSONObject obj) {
		ListCommonInfo info = new ListCommonInfo();
		info.setId(obj.optString("id"));
		info.setName(obj.optString("name"));
		info.setCoverUrl(absoluteUrl(obj.optString("cover")));
		info.setStatus(obj.optString("status"));
		info.setDescription(obj.optString("description"));
		return info;
	}

	/**
	 * Fills a BelladorModel from the server's answer, by parse type. A missing list or object throws
	 * JSONException, which BaseParseService reports as JSON_PARSE_ERROR.
	 */
	private static class BelladorJsonDao extends BaseParseJsonDao<BelladorModel> {
		/** TYPE_VIDEO_URL: the addresses, as BelladorModel has no place for them */
		private String[] videoUrls;

		public BelladorJsonDao(int parseJsonType) {
			super(parseJsonType);
		}

		@Override
		public BelladorModel createModel() {
			return new BelladorModel();
		}

		@Override
		public void parseJson(BelladorModel model) throws JSONException {
			JSONObject json = new JSONObject(model.getResponseStr());
			switch (parseJsonType) {
			case TYPE_SLIDING_MENU:
				parseSlidingMenu(model, json);
				break;
			case TYPE_RECOMMEND_UPDATE:
				parseRecommendUpdate(model, json);
				break;
			case TYPE_RECOMMEND_TIME:
				parseRecommendTime(model, json);
				break;
			case TYPE_SEARCH:
				parseSearch(model, json);
				break;
			case TYPE_DETAIL:
				parseDetail(model, json);
				break;
			case TYPE_VIDEO_URL:
				JSONArray urls = json.getJSONArray("urls");
				String[] result = new String[urls.length()];
				for (int i = 0; i < urls.length(); i++) {
					result[i] = absoluteUrl(urls.getString(i));
				}
				videoUrls = result;
				break;
			case TYPE_TOKEN:
				TokenInfo token = new TokenInfo();
				token.setAccessToken(json.getString("access_token"));
				token.setRefreshToken(json.getString("refresh_token"));
				model.setToken(token);
				break;
			default:
				break;
			}
		}

		private void parseSlidingMenu(BelladorModel model, JSONObject json) throws JSONException {
			JSONArray list = json.getJSONArray("list");
			ArrayList<SlidingMenuInfo> menus = new ArrayList<SlidingMenuInfo>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				String id = obj.getString("id");
				menus.add(new SlidingMenuInfo(id, obj.optString("name"), getMenuIcon(id)));
			}
			model.setSlidingMenuList(menus);
		}

		private void parseRecommendUpdate(BelladorModel model, JSONObject json) throws JSONException {
			model.setTotal(json.optString("total", null));
			model.setLimit(json.optString("limit", null));
			model.setOffset(json.optString("offset", null));
			JSONArray list = json.getJSONArray("list");
			ArrayList<ListCommonInfo> shows = new ArrayList<ListCommonInfo>();
			for (int i = 0; i < list.length(); i++) {
				shows.add(parseListCommonInfo(list.getJSONObject(i)));
			}
			model.setRecommendUpdateList(shows);
		}

		private void parseRecommendTime(BelladorModel model, JSONObject json) throws JSONException {
			JSONArray days = json.getJSONArray("days");
			ArrayList<RecommendTimeInfo> rows = new ArrayList<RecommendTimeInfo>();
			for (int i = 0; i < days.length(); i++) {
				JSONObject day = days.getJSONObject(i);
				JSONArray list = day.getJSONArray("list");
				if (list.length() == 0) {
					continue;
				}
				rows.add(new RecommendTimeInfo(RecommendTimeInfo.RECOMMEND_TIME_TYPE_WEEK, day.optString("week")));
				ArrayList<ListCommonInfo> row = null;
				for (int j = 0; j < list.length(); j++) {
					if (j % TIME_ROW_SIZE == 0) {
						row = new ArrayList<ListCommonInfo>();
						rows.add(new RecommendTimeInfo(RecommendTimeInfo.RECOMMEND_TIME_TYPE_LIST, row));
					}
					row.add(parseListCommonInfo(list.getJSONObject(j)));
				}
			}
			model.setRecommendTimeList(rows);
		}

		private void parseSearch(BelladorModel model, JSONObject json) throws JSONException {
			JSONArray list = json.getJSONArray("list");
			ArrayList<SearchTopInfo> items = new ArrayList<SearchTopInfo>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				SearchTopInfo info = new SearchTopInfo();
				info.setListCommonInfo(parseListCommonInfo(obj));
				// only the top list has a watch count; without it the row shows the status
				info.setUserCount(obj.optString("watch", null));
				items.add(info);
			}
			model.setSearchTopList(items);
		}

		private void parseDetail(BelladorModel model, JSONObject json) throws JSONException {
			JSONObject obj = json.getJSONObject("detail");
			DetailInfo detail = new DetailInfo();
			detail.setName(obj.optString("name"));
			detail.setCoverUrl(absoluteUrl(obj.optString("cover")));
			detail.setStatus(obj.optString("status"));
			detail.setDescription(obj.optString("description"));

			ArrayList<DetailSiteInfo> sites = new ArrayList<DetailSiteInfo>();
			HashMap<String, ArrayList<DetailEpisodesInfo>> episodesMap = new HashMap<String, ArrayList<DetailEpisodesInfo>>();
			int maxNumber = 0;
			JSONArray siteArray = obj.getJSONArray("sites");
			for (int i = 0; i < siteArray.length(); i++) {
				JSONObject siteObj = siteArray.getJSONObject(i);
				DetailSiteInfo site = new DetailSiteInfo();
				site.setName(siteObj.getString("name"));
				site.setIconResource(getSiteIcon(site.getName()));
				sites.add(site);

				ArrayList<DetailEpisodesInfo> episodes = new ArrayList<DetailEpisodesInfo>();
				JSONArray episodeArray = siteObj.getJSONArray("episodes");
				for (int j = 0; j < episodeArray.length(); j++) {
					JSONObject episodeObj = episodeArray.getJSONObject(j);
					DetailEpisodesInfo episode = new DetailEpisodesInfo();
					episode.setNumber(episodeObj.getInt("number"));
					episode.setLink(episodeObj.optString("link"));
					episodes.add(episode);
					maxNumber = Math.max(maxNumber, episode.getNumber());
				}
				episodesMap.put(site.getName(), episodes);
			}
			detail.setSiteInfoList(sites);
			detail.setEpisodesMap(episodesMap);
			model.setDetailInfo(detail);
			model.setMaxDetailTvNumber(maxNumber);
		}
	}
}
