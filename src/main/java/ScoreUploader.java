import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one score request to the server named by the JAD property Score-Server and hands the
 * reply to the menu screen; any failure hands on "ERR".
 */
public final class ScoreUploader implements Runnable {

    private GameApp app;
    private String request;

    public ScoreUploader(GameApp app, String request) {
        this.app = app;
        this.request = request;
    }

    public void run() {
        String reply = "ERR";
        HttpConnection c = null;
        InputStream in = null;
        try {
            // a missing property gives "null..." which Connector refuses
            c = (HttpConnection) Connector.open(FoofaMidlet.instance.getAppProperty("Score-Server") + encode(request));
            if (c.getResponseCode() == HttpConnection.HTTP_OK) {
                in = c.openInputStream();
                StringBuffer sb = new StringBuffer();
                int ch;
                while ((ch = in.read()) != -1) {
                    sb.append((char) ch);
                }
                reply = sb.toString();
            }
        } catch (Exception ex) {
        }
        try {
            if (in != null) {
                in.close();
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception ex) {
        }
        app.menuScreen.setMessage(reply);
    }

    /** Percent-encodes the UTF-8 bytes of s, leaving letters, digits and / . - _ as they are. */
    private static String encode(String s) throws Exception {
        byte[] b = s.getBytes("UTF-8");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            int v = b[i] & 0xff;
            if ((v >= 'a' && v <= 'z') || (v >= 'A' && v <= 'Z') || (v >= '0' && v <= '9')
                    || v == '/' || v == '.' || v == '-' || v == '_') {
                sb.append((char) v);
            } else {
                sb.append('%').append("0123456789ABCDEF".charAt(v >> 4)).append("0123456789ABCDEF".charAt(v & 15));
            }
        }
        return sb.toString();
    }
}
