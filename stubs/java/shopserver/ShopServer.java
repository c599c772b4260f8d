package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Replacement for the shop's server, which can't be had here. It serves its own catalogue
 * (stubs/catalogue.json) on localhost, computing each reply from the request as the app calls it:
 * GET /mirror?mirrortype=home | items&num_iids=..&fields=.. | comment&type=..&title=..&body=..
 * | hotstatistics&num_iid=..&png_id=.., pictures under /pic/ and /try/ (plain generated
 * placeholders, try-on ones with transparency) and an item's wap page under /wap/.
 * The port is a setting: system property shop.port, 18712 by default, as host_url names it.
 */
public class ShopServer {

	public static final int DEFAULT_PORT = 18712;

	private final JSONObject catalogue;
	private final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Integer> stats = new HashMap<String, Integer>();
	private final List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
	private HttpServer server;
	private String base;

	public ShopServer(String cataloguePath) throws IOException, JSONException {
		catalogue = new JSONObject(new String(Files.readAllBytes(Paths.get(cataloguePath)),
				StandardCharsets.UTF_8));
		JSONArray list = catalogue.getJSONArray("items");
		for (int i = 0; i < list.length(); i++) {
			items.put(list.getJSONObject(i).getString("num_iid"), list.getJSONObject(i));
		}
	}

	public static int port() {
		return Integer.getInteger("shop.port", DEFAULT_PORT);
	}

	/** Starts the server on the catalogue at stubs/catalogue.json and the port setting. */
	public static ShopServer startDefault() throws IOException, JSONException {
		ShopServer shop = new ShopServer("stubs/catalogue.json");
		shop.start(port());
		return shop;
	}

	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		base = "http://localhost:" + port + "/";
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} catch (Exception e) {
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				}
			}
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** How many times the app counted this try-on picture. */
	public synchronized int statsCount(String numIid, String pngId) {
		Integer count = stats.get(numIid + "/" + pngId);
		return count == null ? 0 : count;
	}

	/** The feedback stored so far, each as its request's parameters. */
	public synchronized List<Map<String, String>> comments() {
		return new ArrayList<Map<String, String>>(comments);
	}

	private void answer(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/pic/") || path.startsWith("/try/")) {
			send(exchange, 200, "image/png", picture(path));
		} else if (path.startsWith("/wap/") && items.containsKey(path.substring(5))) {
			JSONObject item = items.get(path.substring(5));
			send(exchange, 200, "text/html; charset=utf-8", ("<html><body><h3>" + item.getString("title")
					+ "</h3><p>¥" + item.getString("price") + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/mirror")) {
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			JSONObject reply = reply(query.get("mirrortype"), query);
			if (reply == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, "application/json; charset=utf-8",
						reply.toString().getBytes(StandardCharsets.UTF_8));
			}
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private synchronized JSONObject reply(String type, Map<String, String> query) throws JSONException {
		if ("home".equals(type)) {
			JSONObject home = new JSONObject();
			home.put("commendlist", entries(catalogue.getJSONArray("commendlist"), 1));
			home.put("menulist", entries(catalogue.getJSONArray("menulist"), 2));
			JSONArray hot = new JSONArray();
			JSONArray hotIds = catalogue.getJSONArray("hotitemlist");
			for (int i = 0; i < hotIds.length(); i++) {
				JSONArray pngs = tryPictures(items.get(hotIds.getString(i)));
				for (int j = 0; j < pngs.length(); j++) {
					hot.put(new JSONObject().put("png_id", pngs.getJSONObject(j).getLong("png_id"))
							.put("num_iid", hotIds.getLong(i)).put("url", pngs.getJSONObject(j).getString("url")));
				}
			}
			home.put("hotitemlist", hot);
			return home;
		} else if ("items".equals(type) && query.containsKey("num_iids")) {
			List<String> fields = split(query.get("fields"));
			JSONArray list = new JSONArray();
			for (String id : split(query.get("num_iids"))) {
				if (items.containsKey(id)) {
					list.put(item(items.get(id), fields));
				}
			}
			return new JSONObject().put("items", list);
		} else if ("comment".equals(type)) {
			boolean ok = ("bug".equals(query.get("type")) || "feel".equals(query.get("type")))
					&& !isEmpty(query.get("title")) && !isEmpty(query.get("body"));
			if (ok) {
				comments.add(query);
			}
			return new JSONObject().put("status", ok ? 1 : 0);
		} else if ("hotstatistics".equals(type)) {
			String key = query.get("num_iid") + "/" + query.get("png_id");
			boolean ok = items.containsKey(query.get("num_iid"));
			if (ok) {
				stats.put(key, statsCount(query.get("num_iid"), query.get("png_id")) + 1);
			}
			return new JSONObject().put("status", ok ? 1 : 0);
		}
		return null;
	}

	/** Home entries of one level with their items, total and icon URL; children nest below. */
	private JSONArray entries(JSONArray source, int parentId) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < source.length(); i++) {
			JSONObject from = source.getJSONObject(i);
			JSONObject entry = new JSONObject();
			for (String key : new String[] { "id", "name", "template", "type" }) {
				entry.put(key, from.get(key));
			}
			entry.put("parent_id", parentId);
			entry.put("icon", base + "pic/" + from.getString("icon") + ".jpg");
			JSONArray ids = from.getJSONArray("items");
			JSONArray itemList = new JSONArray();
			for (int j = 0; j < ids.length(); j++) {
				itemList.put(new JSONObject().put("num_iid", ids.getLong(j)));
			}
			entry.put("items", itemList);
			entry.put("total", ids.length());
			if (from.has("child_menus")) {
				entry.put("child_menus", entries(from.getJSONArray("child_menus"), from.getInt("id")));
			}
			list.put(entry);
		}
		return list;
	}

	/** One item of an items reply, with only the asked fields (all when none are asked). */
	private JSONObject item(JSONObject from, List<String> fields) throws JSONException {
		String id = from.getString("num_iid");
		JSONObject all = new JSONObject();
		all.put("num_iid", from.getLong("num_iid"));
		for (String key : new String[] { "title", "price", "post_fee", "express_fee", "ems_fee" }) {
			all.put(key, from.getString(key));
		}
		all.put("nick", catalogue.getString("nick"));
		all.put("num", from.getInt("stock"));
		all.put("desc", from.getString("title"));
		all.put("location", "杭州");
		all.put("volume", "0");
		all.put("pic_url", base + "pic/item" + id + ".jpg");
		all.put("item_img", new JSONArray().put(new JSONObject().put("url", base + "pic/item" + id + ".jpg"))
				.put(new JSONObject().put("url", base + "pic/item" + id + "b.jpg")));
		all.put("prop_img", new JSONArray());
		all.put("png_images", tryPictures(from));
		all.put("wap_detail_url", base + "wap/" + id);
		all.put("is_have", from.getInt("stock") > 0);
		if (fields.isEmpty()) {
			all.remove("is_have");
			return all;
		}
		JSONObject asked = new JSONObject();
		for (String field : fields) {
			String key = field.equals("isHave") ? "is_have" : field;
			if (all.has(key)) {
				asked.put(key, all.get(key));
			}
		}
		return asked;
	}

	private JSONArray tryPictures(JSONObject item) throws JSONException {
		JSONArray list = new JSONArray();
		for (int k = 1; k <= item.getInt("try"); k++) {
			long pngId = item.getLong("num_iid") * 10 + k;
			list.put(new JSONObject().put("png_id", pngId).put("url", base + "try/t" + pngId + ".png"));
		}
		return list;
	}

	/**
	 * A plain placeholder: a solid block in a colour of its own name; try-on pictures are a
	 * garment shape on a transparent ground.
	 */
	private static byte[] picture(String path) throws IOException {
		boolean tryOn = path.startsWith("/try/");
		BufferedImage image = new BufferedImage(tryOn ? 200 : 160, tryOn ? 300 : 160,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.9f));
		if (tryOn) {
			g.fillPolygon(new int[] { 70, 130, 180, 20 }, new int[] { 20, 20, 290, 290 }, 4);
		} else {
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static List<String> split(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String part : value.split(",")) {
				if (part.trim().length() > 0) {
					list.add(part.trim());
				}
			}
		}
		return list;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.trim().length() == 0;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
