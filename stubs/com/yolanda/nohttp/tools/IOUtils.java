// Stand-in for the NoHttp library (com.yolanda.nohttp.tools): byte and stream helpers.
package com.yolanda.nohttp.tools;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public class IOUtils {

    /**
     * Decodes bytes with the named charset, UTF-8 when the name is empty or unknown.
     */
    public static String toString(byte[] bytes, String charsetName) {
        Charset charset = Charset.forName("UTF-8");
        try {
            if (charsetName != null && !charsetName.isEmpty())
                charset = Charset.forName(charsetName);
        } catch (IllegalArgumentException e) {
            // unknown charset: keep UTF-8
        }
        return new String(bytes, charset);
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null)
            return out.toByteArray();
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1)
                out.write(buffer, 0, count);
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
