/*
 * Posts a local file as the raw body of an HTTP request and returns the response text.
 */
package eventor.hk.com.eventor.utils;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpClientUtils {  
    /**
     * Returns the response body only for status 200. Any other status, or any exception from
     * reading the file or from the network, yields null after the stack trace is printed.
     */
    public static String upload(String httpUrl,String filePath) {  
  
        // 要上传的文件  
        String strResutl = null;  
        File file = new File(filePath);  
        // 创建一个Post方法  
        HttpPost httpPost = new HttpPost(httpUrl);  
        HttpClient httpClient = new DefaultHttpClient();  
        FileEntity entity = new FileEntity(file, "binary/octet-stream");  
        try {  
  
            // 把文件作为请求体发送  
            httpPost.setEntity(entity);  
            entity.setContentEncoding("binary/octet-stream");  
  
            HttpResponse response = httpClient.execute(httpPost);  
            if (response.getStatusLine().getStatusCode() == 200) {  
                // 获得返回的结果  
                strResutl = EntityUtils.toString(response.getEntity());  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        } finally {  
            // Each call builds its own client, so shutting down its connection manager here
            // releases its connections whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();  
        }  
  
        return strResutl;  
    }  
}
