/*
 * Finds the splash entries to show and drives them onto the screen. init must run first, on a
 * thread with a Looper, because it builds the Volley queue and the handler that every later step
 * posts to. toGetDataFormServer fetches the JSON feed, falling back to the last saved copy on a
 * network error. parseJson turns the feed into Splasher objects sorted by end date. The handler
 * then picks one, loads its image from disk, as a GIF download or over the network, shows it
 * through SplashShower and hides it five seconds later. clear resets the flags and drops the
 * singleton.
 */
package com.belbelio.market.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belbelio.market.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机画面控制接口类
 */
public class SplashControler {
    /**
     * job: 发现以指定格式指定数据源的Splash画面数据，并编组、排期/优先级，产生splashers列表
     * 发现初始化完成，开始下一步获取img的bitmap，传给Handler
     *
     * 收到后交给shower进行具体展示
     */

    private static final String TAG = "SplashControler";

    /**
     * Single shared controller; clear() sets it back to null, so the next getInstance builds a
     * fresh one that needs init again.
     */
    private static SplashControler instance = null;

    private static final String DATA_URL = "https://act.splash-host.example/data/indexflash.json";
    /**
     * Static, so it outlives a single instance until clear() nulls it; used for the Volley queue,
     * preferences and file loads.
     */
    private static Activity mContext = null;
    private RequestQueue mQueue;
    private Handler mHandler;
    private ArrayList<Splasher> mSplasherList;
    /**
     * When true, toGetDataFormServer does nothing; set from outside via setAppFirstRunFlag.
     */
    private boolean isAppFirstRun;
    /**
     * Set before the first request is sent, so later calls skip the network and replay the
     * handler's deferred list instead.
     */
    private boolean isDataGot;
    /**
     * Set by the handler once a splash has been shown; blocks every later toGetDataFormServer call
     * until clear().
     */
    private boolean isShowed;


    private SplashControler() {
    }

    public static SplashControler getInstance() {
        // The outer check skips locking once the instance exists; the inner one stops two threads
        // that both saw null from each building one.
        if (instance == null) {
            synchronized (SplashControler.class) {
                if (instance == null) {
                    instance = new SplashControler();
                }
            }
        }
        return instance;
    }

    public void init(Activity context) {
        LogUtil.d(TAG, "init : " + context);
        //init need params
        mContext = context;
        // The handler reads the saved shown ids once, here, so ids recorded later are seen only
        // after the next init.
        mHandler = new SplashHandler(mContext);
        mSplasherList = new ArrayList<Splasher>();
        //init Volley queue
        mQueue = Volley.newRequestQueue(mContext);
    }

    public void setAppFirstRunFlag(boolean flag) {
        isAppFirstRun = flag;
    }

    public void clear() {
        isAppFirstRun = false;
        isShowed = false;
        isDataGot = false;

        //clear resource
        if (mQueue != null) {
            mQueue.stop();
        }
        mQueue = null;
        mHandler = null;
        // The context is nulled only when the list exists, that is, after init has run.
        if (mSplasherList != null) {
            mSplasherList.clear();
            mSplasherList = null;
            mContext = null;
        }

        instance = null;
    }

    public void toGetDataFormServer() {
        LogUtil.e(TAG, "toGetDataFormServer---->isDataGot: " + isDataGot + " ,isAppFirstRun: " + isAppFirstRun + " ,isShowed: " + isShowed);
        // On a first run, or once a splash has been shown, nothing is requested or shown.
        if (isAppFirstRun || isShowed) return;

        // Second and later calls reuse the entries whichToShow deferred, through WHAT_SHOW_FUTURE,
        // instead of requesting the feed again.
        if (isDataGot) {
            //if already get data
            Message msg = mHandler.obtainMessage(SplashHandler.WHAT_SHOW_FUTURE);
            mHandler.sendMessage(msg);
        } else {
            // Set before the response arrives, so a quick repeat call takes the replay branch; the
            // deferred list may then still be null, which whichToShow treats as nothing to show.
            isDataGot = true;
            //request data at 1st-time in this turn
            StringRequest stringRequest = new StringRequest(DATA_URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            LogUtil.d(TAG, "toGetDataFormServer onResponse ... ");
                            try {
                                ArrayList<Splasher> arrs = parseJson(response);
                                //save the json string
                                if (arrs != null) {
                                    // The raw text is saved only when parsing produced a list, so
                                    // the offline fallback reads the last response whose success
                                    // flag was true.
                                    SplashSaveUtil.saveLastJson(mContext, response);
                                }
                                onSplasherGot(arrs);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //fall back to the last saved json
                    ArrayList<Splasher> arrs = null;
                    try {
                        // If nothing was saved or the saved text does not parse, the JSONException
                        // is only logged and nothing is shown.
                        String json = SplashSaveUtil.getLastJson(mContext);
                        arrs = parseJson(json);
                        onSplasherGot(arrs);
                    } catch (JSONException e) {
                        LogUtil.e(TAG, "toGetDataFormServer onErrorResponse: " + e.toString());
                    }
                    LogUtil.e(TAG, "toGetDataFormServer onErrorResponse : " + error.getMessage());
                }
            });
            mQueue.add(stringRequest);
        }
    }

    private void onSplasherGot(ArrayList<Splasher> splashers) {
        // Returns quietly if clear() ran before the response arrived.
        if (mSplasherList == null || mHandler == null) return;
        // A null or empty result leaves the current list as it is and posts nothing.
        if (splashers != null && splashers.size() > 0) {
            mSplasherList.clear();
            mSplasherList.addAll(splashers);
            // Posts the controller's own list object, not the parsed one; the handler reads it on
            // its looper thread.
            Message msg = mHandler.obtainMessage(SplashHandler.WHAT_SHOW, mSplasherList);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 解析字符sjon
     *
     * @param jsonStr
     * @return ArrayList<Splasher>
     * @throws org.json.JSONException
     */
    private ArrayList<Splasher> parseJson(String jsonStr) throws JSONException {
        LogUtil.d(TAG, "parseJson : " + jsonStr);
        ArrayList<Splasher> spls = null;
        JSONObject jsObject = new JSONObject(jsonStr);
        // A missing or false success flag returns null. A missing data array makes getJSONArray
        // throw, and so does any entry lacking one of the six string fields.
        boolean isGot = jsObject.optBoolean("success");
        if (isGot) {
            JSONArray data = jsObject.getJSONArray("data");
            if (data != null) {
                int length = data.length();
                spls = new ArrayList<Splasher>(length);
                for (int i = 0; i < length; i++) {
                    JSONObject oj = data.getJSONObject(i);
                    String id = oj.getString("id");
                    String title = oj.getString("title");
                    String targetUrl = oj.getString("targetUrl");
                    String img = oj.getString("img");
                    String startDate = oj.getString("startDate");
                    String endDate = oj.getString("endDate");
                    Splasher splasher = new Splasher(id, title, targetUrl, img, startDate, endDate);
                    spls.add(splasher);
                }
                //sort
                if (length > 0) {
                    // Sorts by endDate as plain strings, so earliest-ending first holds only while
                    // all dates share one fixed-width layout such as the handler's yyyy-MM-dd
                    // HH:mm:ss. Because whichToShow takes the first entry in range, this order
                    // makes the soonest-ending active entry win.
                    Collections.sort(spls, new Comparator<Splasher>() {

                        @Override
                        public int compare(Splasher lhs, Splasher rhs) {
                            int result = lhs.getEndDate().compareTo(rhs.getEndDate());
                            return result;
                        }

                    });
                }
            }
        }


        return spls;
    }

    /**
     * Tries three sources in order and stops at the first that takes the job: a decodable file
     * already on disk, a background GIF download, then a Volley ImageRequest. The disk and network
     * paths report back through a handler message carrying the given what.
     */
    protected void toGetImage(final int what, final Splasher splasher) {
        //if saved already ...
        boolean isHandleWithSaved = handleWithSavedSrc(what, splasher);
        if (isHandleWithSaved) return;
        //if gif try to ...
        boolean isHandleWithGif = getImageAsGif(what, splasher);
        if (isHandleWithGif) return;

        //----------------if not gif or saved, load as bitmap
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        final String url = splasher.getImg();
        // Max width and height of 0 mean no downscaling; RGB_565 stores 2 bytes per pixel and
        // drops alpha. On error only a log is written, so nothing is shown.
        ImageRequest imageRequest = new ImageRequest(
                url,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        onImgRes(what, response, splasher);
                    }
                }, 0, 0, Bitmap.Config.RGB_565,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.e(TAG, "toGetImage onErrorResponse ----> " + error.toString());
                    }
                });
        mQueue.add(imageRequest);
    }

    private boolean getImageAsGif(final int what, final Splasher splasher) {
        // Returns false for a non-GIF entry or when starting the task throws, so toGetImage falls
        // back to a plain bitmap request.
        boolean result = splasher.isGif();
        if (result) {
            try {
                // The task gets the handler, the message code and the local file path derived from
                // the image URL, and is run with the URL itself.
                DownLoadAsyncTask task = new DownLoadAsyncTask(mHandler, what,
                        SplashSaveUtil.getSavedFullPath(splasher.getImg()));
                task.execute(splasher.getImg());
            } catch (Exception e) {
                LogUtil.e(TAG, "getImageAsGif---> " + e.toString());
                result = false;
            }
        }
        return result;
    }

    private boolean handleWithSavedSrc(final int what, final Splasher splasher) {
        boolean result = false;
        // Looks up the file named after the last URL segment in the save directory; a missing or
        // undecodable file gives null and the method returns false.
        Bitmap response = SplashSaveUtil.loadBitmap(splasher.getImg(), mContext);
        if (response != null) {
            onImgRes(what, response, splasher);
            result = true;
        }
        return result;
    }

    private void onImgRes(final int what, Bitmap response, final Splasher splasher) {
        LogUtil.d(TAG, "onImgRes----> " + splasher.getId() + " : " + (response != null));
        //save bitmap
        if (!splasher.isGif()) {
            // Non-GIF images are cached as JPEG at quality 100 under the URL's file name, so the
            // next handleWithSavedSrc finds them without a network call; a bitmap that came from
            // disk is written back the same way.
            SplashSaveUtil.saveBitmap(response, splasher.getImg(), 100);
        }
        //set Bitmap imgBitmap
        splasher.setImgBitmap(response);
        //send handler message to handle with
        Message msg = mHandler.obtainMessage(what, splasher);
        // For WHAT_IMG_SHOW this triggers showSplasher; for WHAT_IMG_FUTURE the handler does
        // nothing, so the call only serves to cache the image.
        mHandler.sendMessage(msg);
    }

    /**
     * inner handler
     */
    class SplashHandler extends Handler {
        //?????????这么个方式不好
        static final int WHAT_SHOW = 1;
        static final int WHAT_HIDE = 2;
        static final int WHAT_IMG_SHOW = 3;
        static final int WHAT_IMG_FUTURE = 4;
        static final int WHAT_SHOW_FUTURE = 5;
        /**
         * How long a shown splash stays before WHAT_HIDE fires, in milliseconds: 5 s.
         */
        static final long SHOWING_TIME = 5 * 1000;
        /**
         * Entries not shown now but not yet ended; filled by whichToShow and consumed once by
         * WHAT_SHOW_FUTURE.
         */
        private ArrayList<Splasher> splashersFuture;
        private Activity mContext = null;
        /**
         * Formats the current time as text in the layout the feed dates are compared against.
         */
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        /**
         * Ids already shown, read once when the handler is built.
         */
        private String[] idsShowed;
        /**
         * 展示控制类
         */
        private SplashShower mShower;

        /**
         * super() binds the handler to the looper of the thread that constructs it.
         */
        SplashHandler(Activity context) {
            super();
            mContext = context;
            idsShowed = SplashSaveUtil.getShowedIds(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, "handleMessage----> " + msg.what);
            switch (msg.what) {
                case WHAT_SHOW:
                    ArrayList<Splasher> splashers = (ArrayList<Splasher>) msg.obj;
                    toShow(splashers);
                    break;
                case WHAT_HIDE:
                    hide();
                    break;
                case WHAT_IMG_SHOW:
                    showSplasher(msg);
                    break;
                case WHAT_SHOW_FUTURE:
                    // Takes and clears the deferred list so it is replayed at most once; the case
                    // then falls through to WHAT_IMG_FUTURE, whose break ends it.
                    ArrayList<Splasher> future = splashersFuture;
                    splashersFuture = null;
                    toShow(future);
                case WHAT_IMG_FUTURE:
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

        private void toShow(ArrayList<Splasher> splashers) {
            Splasher temp = whichToShow(splashers);
            // The shower is made before the image loads, so showSplasher finds mShower set when
            // WHAT_IMG_SHOW arrives.
            if (temp != null) {
                //create shower
                mShower = new SplashShower(temp);
                toGetImage(WHAT_IMG_SHOW, temp);
            }
        }

        /**
         * From splashers list, chose a better one to Splasher
         *
         * @param datas
         * @return Splasher
         */
        private Splasher whichToShow(ArrayList<Splasher> datas) {
            // Skips ids already shown. The first remaining entry with start <= now <= end is
            // chosen; every other entry whose end is not yet past, whether future or a second
            // active one, is deferred and prefetched. With active entries A and B sorted A first
            // and a future C, A is returned while B and C go to splashersFuture. Null or empty
            // input returns null.
            Splasher chosen = null;
            if (datas != null && datas.size() > 0) {
                Date today = new Date(System.currentTimeMillis());
                String tadayStr = timeFormat.format(today);
                for (Splasher temp : datas) {
                    String id = temp.getId();
                    if (isShowed(id)) {
                        continue;
                    }
                    String startTime = temp.getStartDate();
                    String endTime = temp.getEndDate();
                    // Both comparisons are lexicographic, so they follow time order only when the
                    // feed dates use the same yyyy-MM-dd HH:mm:ss layout.
                    int startCompare = tadayStr.compareTo(startTime);
                    int endCompare = tadayStr.compareTo(endTime);
                    //first one in date range is shown now, the rest not yet ended are kept for later
                    if (startCompare >= 0 && endCompare <= 0 && chosen == null) {
                        chosen = temp;
                    } else {
                        if (endCompare <= 0) {
                            addToLaterList(temp);
                        }
                    }
                }
            }
            LogUtil.d(TAG, "whichToShow----> " + chosen);
            return chosen;
        }

        private void addToLaterList(Splasher splasher) {
            LogUtil.d(TAG, " addToLaterList----> " + splasher.getId());
            // Created on first use, and again after WHAT_SHOW_FUTURE has cleared it.
            if (splashersFuture == null) {
                splashersFuture = new ArrayList<Splasher>();
            }
            splashersFuture.add(splasher);
            // Prefetches the image now under WHAT_IMG_FUTURE, which the handler ignores, so a
            // later replay can find it on disk.
            toGetImage(WHAT_IMG_FUTURE, splasher);
        }

        private boolean isShowed(String id) {
            boolean result = false;
            // Linear scan over the saved ids that stops at the first match.
            if (idsShowed != null) {
                int idsCount = idsShowed.length;
                for (int i = 0; i < idsCount; i++) {
                    result = idsShowed[i].equals(id);
                    if (result) {
                        break;
                    }
                }
            }
            return result;
        }

        private void showSplasher(Message msg) {
            LogUtil.d(TAG, "showSplasher---- " + msg.obj);
            Bitmap imgBitmap = null;
            // A Splasher payload supplies the bitmap and leaves this null; a String payload is
            // taken as a local file path and leaves the bitmap null.
            String srcFilePath = null;//this path must be confirmed by Splasher
            if (msg.obj instanceof Splasher) {
                Splasher temp = (Splasher) msg.obj;
                imgBitmap = temp.getImgBitmap();
            } else if (msg.obj instanceof String) {
                srcFilePath = (String) msg.obj;
            }
            // Hands both to the shower, which launches SplashShowActivity; WHAT_HIDE is then
            // queued for SHOWING_TIME later.
            mShower.show(mContext, imgBitmap, srcFilePath);
            //next-turn
            Message msgHide = obtainMessage(WHAT_HIDE);
            sendMessageDelayed(msgHide, SHOWING_TIME);
            // Sets the controller's flag, so every later toGetDataFormServer returns at once until
            // clear().
            isShowed = true;
        }

        private void hide() {
            // mShower is null if no entry was ever chosen.
            if (mShower != null) {
                mShower.dismiss();
            }
        }
    }
}
