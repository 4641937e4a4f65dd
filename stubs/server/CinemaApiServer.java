package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the cinema API server, which can't be had here: serves stubs/cinemas.json on this
 * machine's loopback, filtered as the API does. A telecast's day there is its offset from today.
 */
public class CinemaApiServer {
	private final JSONArray mCinemas;
	private final HttpServer mServer;

	public CinemaApiServer() throws IOException, JSONException {
		mCinemas = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/cinemas.json")), StandardCharsets.UTF_8));
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8642), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<>();
				for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
					String[] parts = pair.split("=", 2);
					query.put(parts[0], URLDecoder.decode(parts[1], "UTF-8"));
				}
				byte[] body;
				try {
					body = (exchange.getRequestURI().getPath().equals("/cities") ? cities(query.get("prefix")) : cinemas(query))
							.toString().getBytes(StandardCharsets.UTF_8);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private JSONArray cities(String prefix) throws JSONException {
		Set<String> cities = new LinkedHashSet<>();
		for (int i = 0; i < mCinemas.length(); i++) {
			String city = mCinemas.getJSONObject(i).getString("city");
			if (normalize(city).startsWith(normalize(prefix))) {
				cities.add(city);
			}
		}
		return new JSONArray(cities);
	}

	// By city prefix or ids, with the telecasts of the movie (0: any) in the range.
	private JSONArray cinemas(Map<String, String> query) throws JSONException {
		String city = query.get("city");
		String ids = query.get("ids");
		int movie = Integer.parseInt(query.get("movie"));
		LocalDate today = LocalDate.now();
		JSONArray result = new JSONArray();
		for (int i = 0; i < mCinemas.length(); i++) {
			JSONObject cinema = new JSONObject(mCinemas.getJSONObject(i).toString());
			if ((city != null && !normalize(cinema.getString("city")).startsWith(normalize(city)))
					|| (ids != null && !Arrays.asList(ids.split(",")).contains(cinema.getString("id")))) {
				continue;
			}
			JSONArray telecasts = new JSONArray();
			JSONArray all = cinema.getJSONArray("telecasts");
			for (int j = 0; j < all.length(); j++) {
				JSONObject telecast = all.getJSONObject(j);
				int day = telecast.getInt("day");
				if ((movie == 0 || telecast.getInt("movie_id") == movie) && isInRange(today, day, query.get("range"))) {
					telecasts.put(telecast.put("time", today.plusDays(day) + " " + telecast.getString("time")));
				}
			}
			if (telecasts.length() > 0 || query.get("without_schedule").equals("true")) {
				result.put(cinema.put("telecasts", telecasts));
			}
		}
		return result;
	}

	// Weekend: the coming Saturday and Sunday, today included when it is one.
	private static boolean isInRange(LocalDate today, int day, String range) {
		switch (range) {
			case "today":
				return day == 0;
			case "tomorrow":
				return day == 1;
			case "weekend":
				return day <= 7 - today.getDayOfWeek().getValue() && today.plusDays(day).getDayOfWeek().getValue() >= 6;
			case "week":
				return day < 7;
			case "month":
				return day < 30;
			default:
				return true;
		}
	}

	private static String normalize(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}
}
