// Stand-in for the Talterel ad SDK: the ad service is not reachable here. The ad list is read from
// the XML file that the system property "talterel.adlist" names:
//   <ads><ad link="http://..." icon="/path/to/icon.png" description="..."/>...</ads>
// With no list named, the network counts as not reachable.
package net.talterel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import net.talterel.sdk.data.AdcAdData;
import net.talterel.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.talterel.sdk.exception.AdcSecurityException;
import net.talterel.sdk.listener.AdcXMLRequestListener;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AdcController {
    public static final String AD_LIST_PROPERTY = "talterel.adlist";

    private static Activity sActivity;
    private static volatile ArrayList<AdcAdData> sAdDataList = new ArrayList<>();
    private static int sWallImpressions = 0;

    public static void initialize(Activity activity) throws AdcSecurityException {
        sActivity = activity;
    }

    public static void setActivity(Activity activity) throws AdcInitNotReachableNextworkExcepsion {
        if (System.getProperty(AD_LIST_PROPERTY) == null) {
            throw new AdcInitNotReachableNextworkExcepsion("No ad list is reachable.");
        }
        sActivity = activity;
    }

    /** Reads the list off the main thread and reports on the main thread. */
    public static void requestDataList(final AdcXMLRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    sAdDataList = readAdList(new File(System.getProperty(AD_LIST_PROPERTY)));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdcXMLRequestSucceful();
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onAdcXMLRequestError(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static ArrayList<AdcAdData> readAdList(File file) throws Exception {
        NodeList ads = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("ad");
        ArrayList<AdcAdData> list = new ArrayList<>();
        for (int i = 0; i < ads.getLength(); i++) {
            Element ad = (Element) ads.item(i);
            list.add(new AdcAdData(ad.getAttribute("link"), ad.getAttribute("icon"), ad.getAttribute("description")));
        }
        return list;
    }

    public static ArrayList<AdcAdData> getAdDataList() {
        return sAdDataList;
    }

    public static void sendWallImpression() {
        sWallImpressions++;
    }

    /** For tests: how many wall impressions were sent. */
    public static int getWallImpressionCount() {
        return sWallImpressions;
    }

    public static void onClick(String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sActivity.startActivity(intent);
    }

    public static void setAppIcon(ImageView imageView, String imageIcon) {
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageIcon));
    }
}
