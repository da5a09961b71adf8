/*
 * Checks how GET, POST and multipart POST requests are built from a parameter map. It then sends a
 * real upload through the annotation-driven service proxy to the backend replacement.
 */
package com.velrivel.ppt.employee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrivel.ppt.employee.common.SystemConfig;
import com.velrivel.ppt.employee.service.SystemService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.ellalix.android.library.net.HttpMethod;
import org.ellalix.android.library.net.HttpResult;
import org.ellalix.android.library.net.proxy.Http;
import org.json.JSONObject;
import org.junit.Test;

public class HttpProxyTest extends AppTestBase {

	@Test
	public void buildsGetPostAndMultipartFromAnnotations() throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("pageNo", 2);
		// A URL that already has a query gets the parameter after "&".
		assertEquals("http://h/a.do?list&pageNo=2", HttpMethod.GET.getHttpUriRequest("http://h/a.do?list", p).getURI().toString());
		p.put("pageNo", "张 三");
		// Putting the same key replaces its value. Without a query the parameter follows "?",
		// UTF-8 percent-encoded, with the space sent as "+".
		assertEquals("http://h/a.html?pageNo=%E5%BC%A0+%E4%B8%89", HttpMethod.GET.getHttpUriRequest("http://h/a.html", p).getURI().toString());
		HttpUriRequest post = HttpMethod.POST.getHttpUriRequest("http://h/a.do?login", p);
		assertEquals("POST", post.getMethod());
		assertEquals("http://h/a.do?login", post.getURI().toString());
		// POST leaves the URL as given and sends the parameters as a form-encoded body.
		assertEquals("pageNo=%E5%BC%A0+%E4%B8%89", EntityUtils.toString(((HttpPost) post).getEntity()));

		File png = File.createTempFile("photo", ".png");
		Files.write(png.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		p.put("img", png);
		// The map now also holds a File, which becomes a file part named by its key and carrying
		// the file's own name, beside plain text parts.
		HttpPost multipart = (HttpPost) HttpMethod.MultipartPOST.getHttpUriRequest("http://h/up.do", p);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		multipart.getEntity().writeTo(body);
		assertTrue(multipart.getEntity().getContentType().getValue().startsWith("multipart/form-data"));
		assertTrue(body.toString("UTF-8").contains("name=\"img\"; filename=\"" + png.getName() + "\""));
		assertTrue(body.toString("UTF-8").contains("name=\"pageNo\""));
		// String values go into the body as UTF-8 text, so the Chinese value can be read there as
		// is.
		assertTrue(body.toString("UTF-8").contains("张 三"));

		// @Param 与 @File 经代理组成 multipart 请求, 替身收到文件
		String[] answer = new String[1];
		// getHttpService returns a SystemService whose calls are sent to the given server.
		SystemService service = Http.getInstance(SystemConfig.SERVER_URL).getHttpService(SystemService.class);
		service.uploadPhoto("xsz", png, new HttpResult() {
			@Override
			public void success(String content) {
				answer[0] = content;
			}

			@Override
			public void fail(Exception e, String content) {
				answer[0] = "fail " + content;
			}
		});
		// await idles the main looper, so a result callback posted there gets to run.
		await(() -> answer[0] != null);
		// Each test gets a fresh backend, so this is the first upload into the xsz folder, hence
		// 1.png.
		assertEquals("/upload/xsz/1.png", new JSONObject(answer[0]).getString("data"));
	}
}
