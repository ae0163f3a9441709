package com.belvolor.stock.activity.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class NetHandler {

    /**
     * Reads the stream to its end one byte at a time. The NetResponse gets the bytes plus a new
     * stream over a copy of them. An IOException mid-read is printed and passed on, so a cut body
     * is not taken for the whole. The input stream is not closed here.
     */
    public static NetResponse convertDataToNetResponse(int statusCode,
                                                       InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int temp = 0;
        try {
            while (true) {
                temp = is.read();
                if (temp == -1) {
                    break;
                }
                baos.write(temp);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }


        NetResponse nr = new NetResponse(statusCode,baos.toByteArray(),new ByteArrayInputStream(
                baos.toByteArray()));

        return nr;

    }

    /**
     * Unzips the response. Each entry replaces the buffer, and the result is built from whatever
     * the buffer holds at the end. A read that fails is passed on, as above.
     */
    public static NetResponse convertZipDataToNetResponse(int statusCode,
                                                          InputStream is) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Closing zip in the finally block also closes the underlying response stream.
        ZipInputStream zip = new ZipInputStream(is);

        try {
            while (true) {
                if (zip.getNextEntry() == null) {
                    break;
                }

                // only the last entry's data is kept
                byte[] buf = new byte[1024];
                baos = new ByteArrayOutputStream();
                int num;
                while (true) {
                    // Reads the current entry in 1024-byte chunks until it reports -1.
                    num = zip.read(buf, 0, buf.length);

                    if (num == -1) {
                        break;
                    }
                    baos.write(buf, 0, num);
                }
                baos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (zip != null) {
                    try {
                        zip.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        return new NetResponse(statusCode,baos.toByteArray(),new ByteArrayInputStream(
                baos.toByteArray()));
    }

}
