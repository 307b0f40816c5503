/*
 * Fetches an OAID through the MdidSdkHelper library. The constructor registers a certificate read
 * from an asset named after the package. getOaid starts the SDK with onIdSupplierReady as the
 * callback, then polls briefly until the callback runs or a terminal code arrives, and returns the
 * oaid field.
 */
package app.device;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OaidHelper {
    public static final String TAG = "OaidHelper";
    private boolean certInitialized = false;
    private volatile int errorCode;
    private volatile String oaid;
    private volatile boolean finished;

    public OaidHelper(Context context) {
        // 初始化证书
        try {
            // A missing asset gives "" from readAssetFile, and library Errors are caught so
            // construction never fails.
            certInitialized = MdidSdkHelper.InitCert(context, readAssetFile(context, context.getPackageName() + ".cert.pem"));
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * 获取id回调
     */
    private void onIdSupplierReady(IdSupplier idSupplier) {
        // Sets finished plus code 100 with an OAID, or 1008612 without one; both values end the
        // polling loop in getOaid.
        if (idSupplier != null && idSupplier.isSupported()) { // 支持获取
            oaid = idSupplier.getOAID();
            errorCode = 100;
        } else {
            errorCode = 1008612;
        }
        finished = true;
    }

    /**
     * 读取assets目录下文件
     *
     * @param context  context
     * @param fileName fileName
     * @return 字符串
     */
    public static String readAssetFile(Context context, String fileName) {
        // Joins lines with '\n'; returns "" if the asset cannot be opened or read.
        try (InputStream is = context.getAssets().open(fileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException ignored) {
        }
        return "";
    }

    public String getOaid(Context context) {
        try {
            MdidSdkHelper.setGlobalTimeout(5000L);
        } catch (Error error) {
            error.printStackTrace();
        }
        // InitSdk returns a code right away, and the callback may run before or after this
        // returns.
        errorCode = MdidSdkHelper.InitSdk(context, true, this::onIdSupplierReady);
        int count = 0;
        // Polls at most 10 times at 20 ms, about 200 ms in all, so the returned OAID is null if
        // the callback has not arrived by then.
        while (errorCode != 1008616 && errorCode != 1008612 && errorCode != 1008613 && errorCode != 1008611 && errorCode != 1008615
            && errorCode != 100
            && count < 10) {
            if (finished) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }
        return oaid;
    }
}
