/*
 * Wraps Apache HttpClient calls to the app's web API. GET helpers return a stream, bytes or text,
 * and POST helpers send URL-encoded forms or multipart bodies built from text fields and
 * JPEG-compressed images. Each method builds a fresh DefaultHttpClient, so no client or connection
 * state carries between calls. The only shared state is the cookie store: saveCookies fills it
 * from the Set-Cookie headers of a successful post, and getCookies reads it back into the cookie
 * header of later requests. The signed multipart uploads first pass their fields through addToken,
 * and each POST helper returns the UTF-8 body on status 200 and null otherwise.
 */
package com.miretor.gomeet.utils;

import com.miretor.gomeet.global.GlobalContants;
import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.ByteArrayBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.miretor.gomeet.domain.User;
import com.miretor.gomeet.global.CookieContiner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebApi {

	

	//Downloads from url
	public static InputStream getInputStreamFromUrl(String url) throws NetworkErrorException, ClientProtocolException, IOException {
		HttpClient httpclient=new DefaultHttpClient();
		// The parameter is the connection-establishment timeout in milliseconds, so 20000 bounds
		// only the connect phase, not the reading of the response.
		httpclient.getParams().setParameter("http.connection.timeout", 20000);//20 seconds
		HttpResponse response = httpclient.execute(new HttpGet(url));
		int resultCode = response.getStatusLine().getStatusCode();
		// The entity stream is taken before the status check; on 200 it is handed back still open,
		// and the caller reads and closes it.
		InputStream stream = response.getEntity().getContent();
		if (resultCode!=200){//any other status (400, 404, ...) is unusable, return null
			stream = null;	
		}
		return stream;
	}

	/**
	 * Downloads from url and returns the whole response body as bytes
	 * @param url
	 * @return
	 * @throws NetworkErrorException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static byte[] getByteEntityFromUrl(String url) throws NetworkErrorException, ClientProtocolException, IOException {
		// Unlike getInputStreamFromUrl, the status code is not checked, so the body of a non-200
		// response comes back as bytes too.
		HttpClient httpclient=new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 20000);//20 seconds
		HttpResponse response = httpclient.execute(new HttpGet(url));
		InputStream stream = response.getEntity().getContent();
		byte[] b = getBytes(stream);
		stream.close();
		return b;
	}
	
	/**
	 * Uploads a single image
	 * @param action path appended to the web api base address
	 * @param photoBM the bitmap to upload
	 * @param imageType sent as the imageType field
	 * @return the response body, or null if no bitmap was given or the status is not 200
	 * @throws ParseException
	 * @throws IOException
	 */
	public static String getRsltWithPostImage(String action, Bitmap photoBM,String imageType) throws ParseException, IOException {
		// The endpoint is the server root from GlobalContants, then the fixed /gomeet/webapi/
		// prefix, then the action; for example, action "x" gives HTTP_SERVER + "/gomeet/webapi/x".
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		// Attaches the cookies stored by saveCookies, so the upload goes out with the same session
		// values as earlier calls.
		post.addHeader("cookie", getCookies());
		// 将要上传的图片转成ByteArrayBody
		if (photoBM != null) {
			// compressImage writes the full bitmap at JPEG quality 100 with no size cap. This
			// method does not recycle the bitmap, so the caller still owns it.
			ByteArrayOutputStream photoBao = compressImage(photoBM);
			ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
			// The image always goes under the part name idImage with the file name android.jpg,
			// and imageType is sent beside it as a UTF-8 text part.
			multipartEntity.addPart("idImage", byteArrayBody);
			multipartEntity.addPart("imageType" , new StringBody(imageType, Charset.forName("UTF-8")));
			// HTTP Post的结整
			post.setEntity(multipartEntity);

			HttpResponse httpResponse = httpClient.execute(post);

			String s = null;
			// Only 200 counts as success; any other status, including other 2xx codes, yields null
			// and leaves the body unread.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			}
			return s;
		} else {
			// A null bitmap sends nothing and returns null, the same value a non-200 response
			// gives, so callers cannot tell the two apart.
			return null;
		}
	}
	
	/**
	 * Uploads an image together with the given form fields
	 * @param action path appended to the web api base address
	 * @param photoBM the bitmap to upload
	 * @param maps form fields
	 * @return the response body, or null if nothing was uploaded or the status is not 200
	 * @throws ParseException
	 * @throws IOException
	 */
	public static String getRsltWithPostImageReg(String action, Bitmap photoBM, Map<String, String> maps) throws ParseException, IOException {
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		post.addHeader("cookie", getCookies());
		// 将要上传的图片转成ByteArrayBody
		if (photoBM != null) {
			ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
			// compress returns false when the bitmap cannot be encoded; the method then falls
			// through to the final return null without sending the request.
			boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, 100, photoBao);
			if(successCompress){
				ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
				// Recycling after toByteArray works because the JPEG bytes were already copied
				// out; the caller's bitmap cannot be drawn after this call.
				photoBM.recycle();
				// maps is iterated without a null check, so callers must pass a map, possibly an
				// empty one. Text fields are added before the image part.
				Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> stringEntry = iter.next();
					multipartEntity.addPart(stringEntry.getKey(), new StringBody(stringEntry.getValue(), Charset.forName("UTF-8")));
				}
				multipartEntity.addPart("idImage", byteArrayBody);
				// HTTP Post的结整
				post.setEntity(multipartEntity);

				HttpResponse httpResponse = httpClient.execute(post);

				String s = null;
				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				}
				return s;
			}
		} 
		return null;
	}
	
	/**
	 * Each entry of mapBitmap becomes a file part named by its key. A null bitmap or a failed
	 * compression skips just that entry, and the post is still sent even when no part was added.
	 */
	public static String getRsltWithPostImageAll(String action, Map<String, String> maps, Map<String, Bitmap> mapBitmap) throws ParseException, IOException {
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		post.addHeader("cookie", getCookies());
		//每个参数
		if (maps != null) {
			Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> stringEntry = iter.next();
				multipartEntity.addPart(stringEntry.getKey(), new StringBody(stringEntry.getValue(), Charset.forName("UTF-8")));
			}
		}
		//拼装新的参数
		if(mapBitmap != null){
			Iterator<Map.Entry<String, Bitmap>> iterBitmap = mapBitmap.entrySet().iterator();
			while (iterBitmap.hasNext()) {
				Map.Entry<String, Bitmap> bitmapEntry = iterBitmap.next();
				Bitmap photoBM = bitmapEntry.getValue();
				// 将要上传的图片转成ByteArrayBody
				if (photoBM != null) {
					ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
					boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, 100, photoBao);
					if(!successCompress){
						continue;
					}
					ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
					// Each bitmap is recycled once its bytes are copied, so the caller's bitmaps
					// are used up by this call.
					photoBM.recycle();
					multipartEntity.addPart(bitmapEntry.getKey(), byteArrayBody);
				}
			}
		}
		// HTTP Post的结整
		post.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	
	/**
	 * Works like getRsltWithPostImageAll, but mapBitmap maps part names to file paths, and each
	 * decoded image is re-encoded until it fits within about 300 KB.
	 */
	public static String getRsltWithPostImageAllCompressByPath(String action, Map<String, String> maps, Map<String, String> mapBitmap) throws ParseException, IOException {
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		post.addHeader("cookie", getCookies());
		//每个参数
		if (maps != null) {
			Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> stringEntry = iter.next();
				multipartEntity.addPart(stringEntry.getKey(), new StringBody(stringEntry.getValue(), Charset.forName("UTF-8")));
			}
		}
		//拼装新的参数
		if(mapBitmap != null){
			Iterator<Map.Entry<String, String>> iterBitmap = mapBitmap.entrySet().iterator();
			while (iterBitmap.hasNext()) {
				Map.Entry<String, String> bitmapEntry = iterBitmap.next();
				// decodeFile returns null for a path it cannot decode, and that entry is then
				// skipped.
				Bitmap photoBM = BitmapFactory.decodeFile(bitmapEntry.getValue());
				// 将要上传的图片转成ByteArrayBody
				if (photoBM != null) {
					ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
					boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, 100, photoBao);
					int iQuality = 100;
					// The size test uses integer division, so the loop runs while the JPEG is at
					// least 301 KB (308224 bytes). For example, a 900 KB result at quality 100 is
					// re-encoded at 90, 80 and so on until one is 300 KB or less. At most ten
					// passes run, the last at quality 0, after which the bytes are sent whatever
					// their size.
					while(photoBao.toByteArray().length/1024>300 && iQuality > 0){
						// reset empties the buffer, so each pass holds only the newest encoding
						// instead of adding to the previous one.
						photoBao.reset();
						iQuality-=10;
						photoBM.compress(Bitmap.CompressFormat.JPEG, iQuality, photoBao);
					}
					// successCompress reflects only the first encoding at quality 100; the results
					// of the loop's compress calls are not kept.
					if(!successCompress){
						continue;
					}
					ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
					photoBM.recycle();
					multipartEntity.addPart(bitmapEntry.getKey(), byteArrayBody);
				}
			}
		}
		// HTTP Post的结整
		post.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	
	/**
	 * Shrinks images the same way as the path version, with three differences: the cap in KB comes
	 * from query, the fields are signed through addToken, and a failed encoding aborts the whole
	 * upload with null before anything is posted.
	 */
	public static String getRsltWithPostImageAllCompressByPathByQuery(String action, Map<String, String> maps, Map<String, String> mapBitmap, int query) throws ParseException, IOException {
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		// addToken creates the map when maps is null and otherwise adds to the caller's own map,
		// so the signed fields always reach the body.
		maps = addToken(baseURL,maps);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		post.addHeader("cookie", getCookies());
		//每个参数
		if (maps != null) {
			Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> stringEntry = iter.next();
				multipartEntity.addPart(stringEntry.getKey(), new StringBody(stringEntry.getValue(), Charset.forName("UTF-8")));
			}
		}
		//拼装新的参数
		if(mapBitmap != null){
			Iterator<Map.Entry<String, String>> iterBitmap = mapBitmap.entrySet().iterator();
			while (iterBitmap.hasNext()) {
				Map.Entry<String, String> bitmapEntry = iterBitmap.next();
				Bitmap photoBM = BitmapFactory.decodeFile(bitmapEntry.getValue());
				// 将要上传的图片转成ByteArrayBody
				if (photoBM != null) {
					ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
					boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, 100, photoBao);
					int iQuality = 100;
					// With query 100, a 450 KB first encoding is redone at quality 90, 80 and so
					// on until its length/1024 is 100 or less, or quality reaches 0. A query of 0
					// keeps shrinking any image of 1 KB or more down to quality 0.
					while(photoBao.toByteArray().length/1024>query && iQuality > 0){
						photoBao.reset();
						iQuality-=10;
						// Unlike the path version, the flag follows the latest encoding, so the
						// last pass decides the abort below.
						successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, iQuality, photoBao);
					}
					if(!successCompress){
						// Returning here skips the post entirely, even if earlier entries were
						// already added as parts.
						return null;
					}
					ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
					photoBM.recycle();
					multipartEntity.addPart(bitmapEntry.getKey(), byteArrayBody);
				}
			}
		}
		// HTTP Post的结整
		post.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	
	/**
	 * Differs from the path version only in how each image is loaded:
	 * ImageUtils.getScreenImageBitmap gets the context and the path string, and a null result
	 * skips the entry.
	 */
	public static String getRsltWithPostImageAllCompressByPathByQueryByContext(Context context, String action, Map<String, String> maps, Map<String, String> mapBitmap, int query) throws ParseException, IOException {
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		maps = addToken(baseURL,maps);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		post.addHeader("cookie", getCookies());
		//每个参数
		if (maps != null) {
			Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> stringEntry = iter.next();
				multipartEntity.addPart(stringEntry.getKey(), new StringBody(stringEntry.getValue(), Charset.forName("UTF-8")));
			}
		}
		//拼装新的参数
		if(mapBitmap != null){
			Iterator<Map.Entry<String, String>> iterBitmap = mapBitmap.entrySet().iterator();
			while (iterBitmap.hasNext()) {
				Map.Entry<String, String> bitmapEntry = iterBitmap.next();
				String photoBMStr = bitmapEntry.getValue();
				Bitmap photoBM = ImageUtils.getScreenImageBitmap(context, photoBMStr);
				// 将要上传的图片转成ByteArrayBody
				if (photoBM != null) {
					ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
					boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, 100, photoBao);
					int iQuality = 100;
					while(photoBao.toByteArray().length/1024>query && iQuality > 0){
						photoBao.reset();
						iQuality-=10;
						successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, iQuality, photoBao);
					}
					if(!successCompress){
						return null;
					}
					ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
					photoBM.recycle();
					multipartEntity.addPart(bitmapEntry.getKey(), byteArrayBody);
				}
			}
		}
		// HTTP Post的结整
		post.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	/**
	 * Each key maps to a list of paths, and every image in a list is added as its own part under
	 * that same key, so one name repeats across several parts in list order. Each list must be
	 * non-null, since its size is read without a check.
	 */
	public static String getRsltWithPostImageArrayAllCompressByPathByQueryByContext(Context context, String action, Map<String, String> maps, Map<String, List<String>> mapBitmap, int query) throws ParseException, IOException {
		String baseURL = GlobalContants.HTTP_SERVER + "/gomeet/webapi/" + action;
		maps = addToken(baseURL,maps);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(baseURL);
		MultipartEntity multipartEntity = new MultipartEntity();
		post.addHeader("cookie", getCookies());
		//每个参数
		if (maps != null) {
			Iterator<Map.Entry<String, String>> iter = maps.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, String> stringEntry = iter.next();
				multipartEntity.addPart(stringEntry.getKey(), new StringBody(stringEntry.getValue(), Charset.forName("UTF-8")));
			}
		}
		//拼装新的参数
		if(mapBitmap != null){
			Iterator<Map.Entry<String, List<String>>> iterBitmap = mapBitmap.entrySet().iterator();
			while (iterBitmap.hasNext()) {
				Map.Entry<String, List<String>> bitmapEntryList = iterBitmap.next();
				List<String> bitmapList = bitmapEntryList.getValue();
				int len = bitmapList.size();
				for(int i=0; i<len; i++){
					Bitmap photoBM = ImageUtils.getScreenImageBitmap(context, bitmapList.get(i));
					// 将要上传的图片转成ByteArrayBody
					if (photoBM != null) {
						ByteArrayOutputStream photoBao = new ByteArrayOutputStream();
						boolean successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, 100, photoBao);
						int iQuality = 100;
						while(photoBao.toByteArray().length/1024>query && iQuality > 0){
							photoBao.reset();
							iQuality-=10;
							successCompress = photoBM.compress(Bitmap.CompressFormat.JPEG, iQuality, photoBao);
						}
						if(!successCompress){
							// One failed encoding in any list abandons the whole request and
							// returns null.
							return null;
						}
						ByteArrayBody byteArrayBody = new ByteArrayBody(photoBao.toByteArray(), "android.jpg");
						photoBM.recycle();
						multipartEntity.addPart(bitmapEntryList.getKey(), byteArrayBody);
					}
				}
			}
		}
		// HTTP Post的结整
		post.setEntity(multipartEntity);
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	
	/**
	 * Encodes at quality 100 with no size limit; within this class only getRsltWithPostImage calls
	 * it.
	 */
	private static ByteArrayOutputStream compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		return baos;
	}



	/**
	 * Downloads from url and returns the body as a String
	 * @param url
	 * @return
	 * @throws NetworkErrorException
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getStringFromUrl(String url) throws NetworkErrorException, ClientProtocolException, IOException {
		HttpClient httpclient = new DefaultHttpClient();
		httpclient.getParams().setParameter("http.connection.timeout", 20000);//20 seconds
		// The URL is turned into bytes with the platform default charset and read back as UTF-8.
		// With a UTF-8 default, as on Android, the string is unchanged.
		byte[] b = url.getBytes(); 
		String trsUrl = new String(b, "UTF-8");
		HttpGet httpGet = new HttpGet(trsUrl);
		// Unlike the other GET helpers, this one sends the stored cookies, so session values from
		// saveCookies go with the request.
		httpGet.addHeader("cookie", getCookies());
		HttpResponse response = httpclient.execute(httpGet);
		InputStream stream = response.getEntity().getContent();
		byte[] byteArray = getBytes(stream);
		// The body is decoded with the platform default charset and without a status check, so the
		// body of any response is returned, whatever its status.
		String str = new String(byteArray);
		Log.i("bcd", str);
		stream.close();
		return str;
	}

	/**
	 * Posts to the url and returns the response body
	 * @param serviceUrl
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public static String getRsltWithPost(String serviceUrl) throws ParseException, IOException {
		// No entity is set, so the only data the request carries is what serviceUrl itself holds.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(serviceUrl);
		post.addHeader("cookie", getCookies());
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}

	/**
	 * Post request with form parameters
	 * @param serviceUrl
	 * @param nvps
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public static String getRsltWithPost(String serviceUrl, List<NameValuePair> nvps) throws ParseException, IOException {
		System.out.println(serviceUrl + "?" + nvps);
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(serviceUrl);
		post.addHeader("cookie", getCookies());
		// nvps are sent as an application/x-www-form-urlencoded body in UTF-8, in list order.
		post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse httpResponse = httpClient.execute(post);
		System.out.println(httpResponse);
		System.out.println(httpResponse.getStatusLine().getStatusCode());
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			System.out.println(httpResponse.getEntity());
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	
	/**
	 * Posts and stores the cookies of the response
	 * @param serviceUrl
	 * @param nvps
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getRslAndCookiesWithPost(String serviceUrl, List<NameValuePair> nvps) throws ClientProtocolException, IOException {
		// No cookie header is sent. On status 200, the response's Set-Cookie values go to
		// saveCookies, and getCookies later reads that store for other requests.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(serviceUrl);
		post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			Log.e("123","cookies:" + httpResponse);
			// Cookies are saved before the body is read, and only on 200, so a failed post leaves
			// the stored cookies untouched.
			saveCookies(httpResponse);
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}
	
	/**
	 * Posts and stores the cookies of the response
	 * @param serviceUrl
	 * @param nvps
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static String getToeknRslWithPost(String serviceUrl, List<NameValuePair> nvps) throws ClientProtocolException, IOException {
		// Behaves like getRslAndCookiesWithPost, without the log line.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(serviceUrl);
		post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			saveCookies(httpResponse);
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}

	/**
	 * Posts to the url without cookies and returns the response body
	 * @param serviceUrl
	 * @return
	 * @throws ParseException
	 * @throws IOException
	 */
	public static String getTokenRsltWithPost(String serviceUrl) throws ParseException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(serviceUrl);
		// Neither cookies nor a body are sent, so the request carries only what serviceUrl holds.
		HttpResponse httpResponse = httpClient.execute(post);
		String s = null;
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) { 
			s = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		}
		return s;
	}


	//Reads the whole stream into bytes and closes it
	public static byte[] getBytes(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] b = new byte[1024];
		int len;
		// read may return fewer than 1024 bytes; writing only len of them keeps leftover bytes
		// from an earlier, longer read out of the result.
		while((len=is.read(b, 0, 1024))!=-1) {
			baos.write(b, 0, len);
			baos.flush();
		}
		baos.close();
		// The input stream is closed here, so it cannot be read again after this returns.
		is.close();
		byte[] bytes=baos.toByteArray();
		return bytes;
	}

	//Stores the Set-Cookie values of the response
	public static void saveCookies(HttpResponse hr){
		// Each Set-Cookie header is split on ';', and each segment is stored under its own key,
		// attributes included. For example, "sid=ab=c; Path=/" yields sid -> "ab=c" (the limit of
		// 2 keeps later '=' signs in the value) and Path -> "/". A segment without '=' stores an
		// empty string.
		Header[] headers = hr.getHeaders("Set-Cookie");
		if(headers!=null && headers.length>0){
			for(int i=0; i<headers.length; i++){
				String[] cookievalues = headers[i].getValue().split(";");
				for(int j=0; j<cookievalues.length; j++){
					String[] keyPair = cookievalues[j].split("=", 2);
					String key = keyPair[0].trim();
					String s="";
					if(keyPair.length>1){
						s = keyPair[1].trim();
					}
					Log.e("123","CooKie\u7684Key:" + key);
					CookieContiner.getInstance().put(key, s);
				}
			}
			// save runs once, after all headers are put, and only when at least one Set-Cookie
			// header was present.
			CookieContiner.getInstance().save();
		}
	}
	
	public static String getCookies(){
		// Every cookie-sending helper here calls this once per request instead of caching the
		// value, so each request reflects the store as it stands then.
		return CookieContiner.getInstance().getCookies();
	}
	

	// Adds device, user, timestamp and the MD5 request signature to the parameters
	public static Map<String, String> addToken(String baseURL, Map<String, String> maps){
		// A null map is replaced by a new HashMap. A non-null one is changed in place, so the
		// caller's map gains these five fields and loses any earlier values under the same names.
		if(maps == null){
			maps = new HashMap<String, String>();
		}
		// The timestamp is milliseconds since the epoch; the same single reading is both signed
		// and sent, so the two always match.
		long currentTime = new Date().getTime();
		// The signature is MD5.getMD5Str of the full endpoint URL followed by userId, the raw
		// token as tokenSign, and the timestamp, in query-string form. For URL U, user 7, token t
		// and time 1000 it hashes "U?userId=7&tokenSign=t&timestamp=1000". The token itself is not
		// added to the map, only this digest under the tokenSign key.
		String signStr = MD5.getMD5Str(baseURL+"?userId="+User.getInstance().getSubcontractorid()+"&tokenSign="+User.getInstance().getToken()+"&timestamp="+currentTime);
		maps.put("device", "2");
		maps.put("userId", User.getInstance().getSubcontractorid());
		maps.put("timestamp", currentTime+"");
		maps.put("tokenSign", signStr);
		maps.put("bindId", User.getInstance().getBindid());
		return maps;
	}

}
