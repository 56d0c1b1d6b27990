// Server stand-in for the app's own server: the HTTP server, dispatch of api/<method> to the handlers, the signature check and JSON replies.
package server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers the requests of the app's ZhiyueService (api/&lt;method&gt;), the images (img/&lt;id&gt;), the voice comments
 * (audio/&lt;comment id&gt;) and the pages of ShareApi,
 * keeping everything it is given in a Store. Start: ZhiyueServer &lt;port&gt; [data file].
 */
public class ZhiyueServer {

	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	static final ObjectMapper JSON = new ObjectMapper();

	final Store store;
	final Map<String, Handler> handlers = new HashMap<>();
	final SocialApi social;
	final ShareApi share;
	ServiceApi service;
	AccountApi account;
	private HttpServer http;
	private ExecutorService threads;

	public ZhiyueServer(String dataFile) throws IOException {
		store = new Store(JSON.readTree(new java.io.File(dataFile)));
		new AppApi(store).register(this);
		new UserApi(store).register(this);
		new ArticleApi(store).register(this);
		(account = new AccountApi(store)).register(this);
		new ProfileApi(store).register(this);
		new OrderItemApi(store).register(this);
		(service = new ServiceApi(store)).register(this);
		social = new SocialApi(store);
		social.register(this);
		new TabloidApi(store).register(this);
		new BannerApi(store).register(this);
		share = new ShareApi(store);
		share.register(this);
		new SubjectApi(store).register(this);
		new MineApi(store).register(this);
		new AudioApi(store).register(this);
		new InformApi(store).register(this);
		new ArticleListApi(store).register(this);
		new ShopApi(store).register(this);
		new TopicApi(store).register(this);
		new SquareApi(store).register(this);
		(share.members = new MemberCenterApi(store, account)).register(this);
		new PeopleApi(store).register(this);
		new RegionApi(store).register(this);
		new GrabApi(store).register(this);
		new ServiceShopApi(store, service).register(this);
	}

	void on(String method, Handler handler) {
		handlers.put(method, handler);
	}

	public ZhiyueServer start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		threads = Executors.newFixedThreadPool(8);
		http.setExecutor(threads);
		store.address = "http://127.0.0.1:" + port() + "/";
		http.start();
		System.out.println("server stand-in listening on http://127.0.0.1:" + port() + "/");
		return this;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Req req = new Req(ex, store);
			if (path.startsWith("/img/")) {
				byte[] image;
				synchronized (store) {
					image = store.image(path.substring(5), req.i("w"), req.i("h"));
				}
				String type = image == null ? null : java.net.URLConnection.guessContentTypeFromStream(new java.io.ByteArrayInputStream(image));
				reply(ex, image == null ? 404 : 200, image == null ? "no such image".getBytes() : image, type == null ? "application/octet-stream" : type);
				return;
			}
			if (path.startsWith("/audio/")) {
				byte[] audio;
				synchronized (store) {
					audio = store.audios.get(path.substring(7));
				}
				reply(ex, audio == null ? 404 : 200, audio == null ? "no such audio".getBytes() : audio, "audio/amr");
				return;
			}
			if (path.startsWith("/plugins/search/")) {
				String page;
				synchronized (store) {
					page = social.searchPage(req);
				}
				reply(ex, 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
				return;
			}
			String page;
			synchronized (store) {
				page = share.page(path, req);
			}
			if (page != null) {
				reply(ex, ex.getResponseHeaders().containsKey("Location") ? 302 : 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
				return;
			}
			Handler handler = path.startsWith("/api/") ? handlers.get(path.substring(5)) : null;
			if (handler == null) {
				throw new Req.Fail(404, "unknown request " + path);
			}
			if (!store.appId.equals(req.p("app"))) {
				throw new Req.Fail(404, "unknown app " + req.p("app"));
			}
			req.checkSign(store.secret);
			Object answer;
			synchronized (store) {
				if (req.optUser() != null) {
					store.sessions.put(req.p("device"), req.header("X-Token"));
				} else {
					store.sessions.remove(req.p("device"));
				}
				answer = handler.handle(req);
			}
			reply(ex, 200, JSON.writeValueAsBytes(answer), "application/json; charset=utf-8");
		} catch (Req.Fail f) {
			reply(ex, f.status, JSON.writeValueAsBytes(Views.map("code", -1, "result", -1, "message", f.getMessage())), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
		}
	}

	private static void reply(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		new ZhiyueServer(args.length > 1 ? args[1] : "stubs/server/app.json").start(port);
	}
}
