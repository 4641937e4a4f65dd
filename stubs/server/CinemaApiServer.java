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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// Stand-in for the cinema API server, which can't be had here: serves stubs/cinemas.json on the
// loopback, filtered as the API does. A telecast's day there is its offset from today.
public class CinemaApiServer {
	private final HttpServer mServer;

	public CinemaApiServer() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8642), 0);
		mServer.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> query = new HashMap<>();
				for (String pair : exchange.getRequestURI().getQuery().split("&")) {
					query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				}
				try {
					byte[] body = respond(exchange.getRequestURI().getPath().equals("/cities"), query).getBytes("UTF-8");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.close();
			}
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	// Cities by prefix; or cinemas by city prefix or ids, with the telecasts of the movie (0: any) in
	// the range, and those left without any only when without_schedule is true.
	private static String respond(boolean cities, Map<String, String> query) throws IOException, JSONException {
		JSONArray cinemas = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/cinemas.json")), "UTF-8"));
		String city = query.get(cities ? "prefix" : "city");
		String ids = "," + query.get("ids") + ",";
		int movie = Integer.parseInt(query.getOrDefault("movie", "0"));
		LocalDate today = LocalDate.now();
		Set<String> names = new LinkedHashSet<>();
		JSONArray result = new JSONArray();
		for (int i = 0; i < cinemas.length(); i++) {
			JSONObject cinema = cinemas.getJSONObject(i);
			if (city != null ? !normalize(cinema.getString("city")).startsWith(normalize(city)) : !ids.contains("," + cinema.getInt("id") + ",")) {
				continue;
			}
			names.add(cinema.getString("city"));
			JSONArray telecasts = new JSONArray();
			JSONArray all = cinema.getJSONArray("telecasts");
			for (int j = 0; j < all.length(); j++) {
				JSONObject telecast = all.getJSONObject(j);
				int day = telecast.getInt("day");
				if ((movie == 0 || telecast.getInt("movie_id") == movie) && isInRange(today, day, query.getOrDefault("range", ""))) {
					telecasts.put(telecast.put("time", today.plusDays(day) + " " + telecast.getString("time")));
				}
			}
			if (telecasts.length() > 0 || "true".equals(query.get("without_schedule"))) {
				result.put(cinema.put("telecasts", telecasts));
			}
		}
		return (cities ? new JSONArray(names) : result).toString();
	}

	// Weekend: the coming Saturday and Sunday, today included when it is one.
	private static boolean isInRange(LocalDate today, int day, String range) {
		int weekDay = today.plusDays(day).getDayOfWeek().getValue();
		return range.equals("today") ? day == 0 : range.equals("tomorrow") ? day == 1
				: range.equals("weekend") ? weekDay >= 6 && day <= 7 - today.getDayOfWeek().getValue()
				: range.equals("week") ? day < 7 : range.equals("month") ? day < 30 : true;
	}

	private static String normalize(String text) {
		return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase();
	}
}
