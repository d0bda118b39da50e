// Stand-in for xUtils 2 RequestParams (not served by any registry): body parameters, files and headers for HttpUtils.send.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps headers, text and file parameters as public lists in call order; setHeader first drops
 * headers of that name, ignoring case.
 */
public class RequestParams {

    public final List<String[]> headers = new ArrayList<String[]>();
    public final List<String[]> bodyParams = new ArrayList<String[]>();
    public final List<Object[]> fileParams = new ArrayList<Object[]>();

    public void setHeader(String name, String value) {
        for (Iterator<String[]> it = headers.iterator(); it.hasNext(); ) {
            if (it.next()[0].equalsIgnoreCase(name)) it.remove();
        }
        addHeader(name, value);
    }

    public void addHeader(String name, String value) {
        headers.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }

    public void addBodyParameter(String name, File file) {
        addBodyParameter(name, file, "application/octet-stream");
    }

    public void addBodyParameter(String name, File file, String mimeType) {
        fileParams.add(new Object[]{name, file, mimeType});
    }
}
