/*
 * Uploads one or more local files to the server as a single multipart POST on a background thread,
 * publishes percentage progress, and then updates the logged-in user's stored profile from the
 * reply. The constructor fixes the file list, a type code and a destination path. doInBackground
 * adds an extension chosen by type, builds an encrypted query carrying the uid, posts the files
 * and deletes the local copies. For types "1" and "2" it then stores the returned image reference.
 * The raw reply is the task result, or null if a step throws before it is read.
 */
package com.welrirex.app.util.file;

import android.content.Context;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.welrirex.app.AppContext;
import com.welrirex.app.bean.User;
import com.welrirex.app.bean.UserImageData;
import com.welrirex.app.config.Constants;
import com.welrirex.app.util.FileUtil;
import com.welrirex.app.util.StringUtils;
import com.welrirex.app.util.UIHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpMultipartPost extends AsyncTask<String, Integer, String> {
	private Context context;
	private List<String> filePathList;
	/**
	 * Set only after every part is added, and read by the progress callback while the body is
	 * written, so percentages are relative to the whole entity length.
	 */
	private long totalSize;
	private String type = "";
	private String newPath = "";

	public HttpMultipartPost(Context context, List<String> filePathList,String type,String newPath) {
		this.context = context;
		this.filePathList = filePathList;
		this.type = type;
		this.newPath = newPath;
	}

	@Override
	protected String doInBackground(String... params) {
		String serverResponse = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();

		try {

			// Types "1" to "3" append ".jpg" and "4" appends ".amr"; any other code leaves newPath
			// as given.
			switch (type){
				case "1":
					newPath+=".jpg";
					break;
				case "2":
					newPath+=".jpg";
					break;
				case "3":
					newPath+=".jpg";
					break;
				case "4":
					newPath+=".amr";
					break;
			}
			AppContext appContext =AppContext.getInstance();
			Long uid = appContext.getLoginUid();
			// The uid, type and final path form a query-style string that is encrypted and then
			// URL-encoded so the cipher text can travel in the udata parameter.
			String data = "uid="+uid+"&fileType="+type+"&filePath="+newPath;
			data =  FileUtil.encrypt(data,Constants.KEY);
			String url = UIHelper.getAppSettingsUrl("UPIMG_URL")+"?udata="+ URLEncoder.encode(data, "UTF-8");
			HttpPost httpPost = new HttpPost(url);
			CustomMultipartEntity multipartContent = new CustomMultipartEntity(
					new CustomMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// For example, 512 of 2048 bytes written publishes 25.
							publishProgress((int) ((num / (float) totalSize) * 100));
						}
					});
			// We use FileBody to transfer an image
			for(int i = 0; i < filePathList.size(); i++) {
				// Every file is added under the same part name "file", so the server receives them
				// as repeated fields.
				multipartContent.addPart("file", new FileBody(new File(filePathList.get(i))));
			}
			totalSize = multipartContent.getContentLength();

			System.out.println("totalSize:========="+totalSize);
			// Send it
			httpPost.setEntity(multipartContent);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			serverResponse = EntityUtils.toString(response.getEntity());

			// Local files are deleted only after a reply body was read; if execute or toString
			// throws, the catch skips this loop and the files remain.
			for(int i = 0; i < filePathList.size(); i++)	{
				System.out.print(FileUtil.deleteFile(filePathList.get(i)));
			}
			//将serverResponse转成JSONObject对象
			JSONObject myJson = JSON.parseObject(serverResponse);
			String returnStr = myJson.getString("imageData");
			User user = appContext.getLoginUser();
			// An empty imageData leaves the stored user untouched, and types "3" and "4" never
			// change it.
			if(!StringUtils.isEmpty(returnStr)){
				switch (type){
					case "1":
						// The first uploaded photo becomes the head image; once one exists, later
						// photos are appended to the saved album with is_checked 0, creating the
						// list if none was stored.
						if(StringUtils.isEmpty(user.getHead_image())){
							user.setHead_image(returnStr);
							appContext.saveUserInfo(user);
						}else{
							List<UserImageData> imageList =  appContext.getUserImages();
							UserImageData userImageData = new UserImageData();
							userImageData.setIs_checked(0);
							userImageData.setImage(returnStr);
							//重新保存相册
							if(imageList == null){
								imageList = new ArrayList<>();
								imageList.add(userImageData);
							}else{
								imageList.add(userImageData);
							}
							appContext.saveUserImageInfo(imageList);
						}
						break;
					case "2":
						if(StringUtils.isEmpty(user.getHead_image())){
							user.setHead_image(returnStr);
							appContext.saveUserInfo(user);
						}else{
							List<UserImageData> imageList =  appContext.getUserImages();
							UserImageData userImageData = new UserImageData();
							userImageData.setIs_checked(0);
							userImageData.setImage(returnStr);
							//重新保存相册
							if(imageList == null){
								imageList = new ArrayList<>();
								imageList.add(userImageData);
							}else{
								imageList.add(userImageData);
							}
							appContext.saveUserImageInfo(imageList);
						}
						break;
					case "3":
						break;
					case "4":
						break;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not the upload succeeded, releasing this client's connections.
			httpClient.getConnectionManager().shutdown();
		}

		return serverResponse;
	}

	@Override
	protected void onCancelled() {
	}

}
