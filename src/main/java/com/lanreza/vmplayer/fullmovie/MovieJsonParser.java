/*
 * Turns server responses into model objects. Both public parsers accept only an outer object whose
 * status is "1", decrypt its "data" string with AesUtil and read the decrypted JSON. parseDetail
 * builds a full MovieDetail with resource and trailer lists via parseResources, while
 * parseMovieList builds a ResourceGroup of short MovieDetail rows. containsItem checks an item
 * against a semicolon-separated config value.
 */
package com.lanreza.vmplayer.fullmovie;

import com.lanreza.vmplayer.util.AesUtil;
import com.lanreza.vmplayer.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieJsonParser {
	/**
	 * Returns null when status is not "1", and malformed JSON throws JSONException to the caller.
	 * Missing fields become empty strings through optString.
	 */
	public static MovieDetail parseDetail(String data) throws JSONException {
		MovieDetail detail = null;
		if ("1".equals(new JSONObject(data).optString("status"))) {
			detail = new MovieDetail();
			String dataStr = new JSONObject(data).optString("data");
			dataStr = AesUtil.decrypt(dataStr);
			JSONObject json = new JSONObject(dataStr);
			detail.setMovieId(json.optString("imdb_id"));
			detail.setTitle(json.optString("title"));
			detail.setCoverUrl(json.optString("thumbnail"));
			detail.setDuration(json.optString("duration"));
			detail.setYear(json.optString("year"));
			detail.setActors(json.optString("actors"));
			detail.setViewCount(json.optString("view_num"));
			detail.setGenres(json.optString("genres"));
			detail.setLanguage(json.optString("lang"));
			detail.setStoryline(json.optString("storyline"));
			detail.setHasHd(json.optString("has_hd"));
			detail.setRating(json.optString("rate"));
			// 正片
			JSONArray resourcesJson = json.optJSONArray("resources");
			// 预告片
			JSONArray trailerJson = json.optJSONArray("trailers");
			// Either list is null when its array is absent; setupResources treats a null list as
			// empty.
			List resources = parseResources(resourcesJson);
			List trailers = parseResources(trailerJson);
			detail.setEpisodes(resources);
			detail.setTrailers(trailers);
		}
		return detail;

	}

	/**
	 * Maps each resource object and its files array into a MovieResource holding MovieFile
	 * entries. Returns null for a null array, and a resource without a files array gets an empty
	 * file list.
	 */
	private static List parseResources(JSONArray arr) {
		List resources = null;
		if (arr != null) {
			resources = new ArrayList();
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.optJSONObject(i);
				String resourceId = json.optString("resource_id");
				String resTitle = json.optString("title");
				String resDomain = json.optString("domain");
				String resPageUrl = json.optString("page_url");
				String resDownloadNum = json.optString("download_num");
				String resLikeNum = json.optString("like_num");
				String resDislikeNum = json.optString("dislike_num");
				String resIsHighQuality = json.optString("is_high_quality");

				JSONArray filesArr = json.optJSONArray("files");
				List files = new ArrayList();

				if (filesArr != null) {
					for (int j = 0; j < filesArr.length(); j++) {
						// json is reassigned to each file object here. Every resource field is
						// read before this loop, so keep any new resource reads above it.
						json = filesArr.optJSONObject(j);
						String videoFileId = json.optString("video_file_id");
						String partId = json.optString("part_id");
						String filename = json.optString("filename");
						String width = json.optString("width");
						String height = json.optString("height");
						String filesize = json.optString("filesize");
						String duration = json.optString("duration");
						String bitrate = json.optString("bitrate");
						String thumbnail = json.optString("thumbnail");
						String supportBxbb = json.optString("support_bxbb");
						files.add(new MovieFile(videoFileId, partId, filename,
								width, height, filesize, duration, bitrate,
								thumbnail, supportBxbb));
					}
				}
				MovieResource res = new MovieResource(resourceId, resTitle,
						resDomain, resPageUrl, resDownloadNum, resLikeNum,
						resDislikeNum, resIsHighQuality, files);
				resources.add(res);
			}
		}
		return resources;
	}

	/**
	 * The returned group is never null. Its children stay unset when status is not "1" or "rows"
	 * is missing, so callers null-check getChildren. row_count is stored as the group's position.
	 */
	public static ResourceGroup parseMovieList(String data)
			throws JSONException {
		ResourceGroup result = new ResourceGroup();
		if ("1".equals(new JSONObject(data).optString("status"))) {
			String dataStr = new JSONObject(data).optString("data");
			dataStr = AesUtil.decrypt(dataStr);
			JSONObject json = new JSONObject(dataStr);
			result.setPosition(json.optInt("row_count"));
			JSONArray dataArray = json.optJSONArray("rows");
			if (dataArray != null) {
				ArrayList list = new ArrayList();
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObj = dataArray.optJSONObject(i);
					String movieId = jsonObj.optString("imdb_id");
					String title = jsonObj.optString("title");
					String coverUrl = jsonObj.optString("thumbnail");
					String detailUrl = jsonObj.optString("url");
					String year = jsonObj.optString("year");
					String actors = jsonObj.optString("actors");
					String genres = jsonObj.optString("genres");
					String viewCount = jsonObj.optString("view_num");
					String isHighQuality = jsonObj.optString("has_hd");
					String rate = jsonObj.optString("rate");
					MovieDetail movie = new MovieDetail(movieId, title,
							coverUrl, detailUrl, year, actors, genres,
							viewCount, isHighQuality, rate);
					list.add(movie);
				}
				result.setChildren(list);
			}
		}
		return result;
	}

	/**
	 * 是否包含
	 */
	public static boolean containsItem(String key, String item) {
		// Splits the config value for key on ";" and looks for an exact, case-sensitive match,
		// skipping empty pieces. For the value "a;;b", item "b" gives true and item "" gives
		// false. A null or empty config value gives false.
		boolean result = false;
		String value = AppConfig.getValue(key);
		if (value == null || value.equals("")) {

		} else {
			String[] values = value.split(";");
			for (int i = 0; i < values.length; i++) {
				if (values[i] != null && !values[i].equals("")) {
					if (values[i].equals(item)) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
}
