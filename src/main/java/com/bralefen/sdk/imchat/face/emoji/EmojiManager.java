/*
 * Loads emoji definitions from raw text resources into shared static tables and turns emoji codes
 * in text into image spans. init computes cell and image sizes from the screen, then, if no
 * category is loaded yet, reads the default list through readLines and loadEmojis. loadEmojis
 * decodes each image, stores it in EmojiCache under its code, records an EmojiItem in emojiMap,
 * splits the items into grid pages, and appends an EmojiCategory plus an EmojiPage keyed by type.
 * replaceEmojis and getEmojiSpan later look codes up in emojiMap and reuse or refill EmojiCache.
 * All of this state is static, so every instance shares it.
 */
package com.bralefen.sdk.imchat.face.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bralefen.sdk.base.R;
import com.bralefen.sdk.base.utils.AppConfig;
import com.bralefen.sdk.base.utils.LogUtils;
import com.bralefen.sdk.hjbase.utils.UserUtils;
import com.bralefen.sdk.imchat.face.faceview.FaceImageSpan;
import com.bralefen.sdk.imchat.face.model.EmojiCategory;
import com.bralefen.sdk.imchat.face.model.EmojiItem;
import com.bralefen.sdk.imchat.face.model.EmojiPage;
import com.bralefen.sdk.imchat.face.model.EmojiGridPage;
import com.bralefen.sdk.imchat.utils.DisplayUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Its public methods are synchronized on the instance; the tables they fill are static.
 */
public class EmojiManager {

    /**
     * Created lazily by getInstance; being public and non-final, it can also be replaced directly.
     */
    public static EmojiManager instance = null;

    /**
     * The null check and the creation both happen under the class lock, so concurrent first calls
     * still create only one manager.
     */
    public static EmojiManager getInstance() {
        synchronized (EmojiManager.class) {
            if (instance == null) {
                instance = new EmojiManager();
            }
        }

        return instance;
    }

    /**
     * Grid cell sizes in pixels. They stay 0 until init runs.
     */
    public static int cellWidth;
    public static int cellHeight;
    public static int cellIconHeight;
    public static int cellPageHeight;

    /**
     * Pixel sizes for scaled images. They are set by init, and code that scales before init would
     * use 0.
     */
    public static int emojiSize;
    public static int largeEmojiSize;
    public static int gifSize;
    public static int deleteButtonSize;

    /**
     * Maps an emoji code, the text before the first "=" in a definition line, to its item. A later
     * definition with the same code replaces the earlier one.
     */
    public static HashMap<String, EmojiItem> emojiMap = new HashMap<String, EmojiItem>();
    /**
     * One EmojiCategory is appended per successful loadEmojis call, in load order. Its page counts
     * feed the startPage offsets of later categories.
     */
    public static List<EmojiCategory> emojiPages = new ArrayList<EmojiCategory>();
    /**
     * Keyed by category type, so loading a second list with the same type replaces the earlier
     * page range.
     */
    public static LinkedHashMap<Integer, EmojiPage> pageInfoMap = new LinkedHashMap<Integer, EmojiPage>();
    /**
     * Distinct minimum levels, in the order they were first seen in type-1 definitions. The list
     * is not sorted.
     */
    public static List<Integer> levelLimits = new ArrayList<>();

    /**
     * When false, init skips loading the default emoji list.
     */
    public static boolean defaultEnabled = true;

    /**
     * Equivalent to toSpannableWithSuffix with an empty suffix.
     */
    public synchronized SpannableString toSpannable(CharSequence text) {
        return toSpannableWithSuffix(text, "");
    }

    /**
     * A null text gives an empty spannable. Any exception during replacement is printed and
     * swallowed, so the caller still gets the spannable with whatever spans were set before the
     * failure.
     */
    private synchronized SpannableString toSpannableWithSuffix(CharSequence text, String suffix) {
        if (text == null) {
            return new SpannableString("");
        }

        SpannableString spannable = new SpannableString(text);
        Pattern pattern = Pattern.compile("", Pattern.CASE_INSENSITIVE);

        try {
            replaceEmojis(AppConfig.getAppContext(), spannable, pattern, 0, suffix);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return spannable;
    }

    /**
     * For each match that is a known code with a drawable, this attaches a FaceImageSpan over the
     * match. It takes the bitmap from EmojiCache under code plus suffix, or decodes and caches it
     * on a miss. The spans are set on the passed spannable, which is changed in place.
     */
    private synchronized void replaceEmojis(Context context, SpannableString spannable,
            Pattern pattern, int startOffset, String suffix) throws Exception {
        Matcher matcher = pattern.matcher(spannable);
        EmojiItem emojiItem;
        // The loop ends at the first match that starts before startOffset, and after each span
        // startOffset moves to that span's end.
        while (matcher.find() && matcher.start() >= startOffset) {
            String strCode = matcher.group();
            emojiItem = emojiMap.get(strCode);
            if (emojiItem == null || TextUtils.isEmpty(emojiItem.text))
                continue;
            // getIdentifier returns 0 when no drawable has that name, so such codes are left as
            // plain text.
            int res = context
                    .getApplicationContext()
                    .getResources()
                    .getIdentifier(emojiItem.text, "drawable",
                            context.getApplicationContext().getPackageName());
            if (res == 0)
                continue;
            // The suffix is part of the cache key, so each sized variant of the same code is
            // cached separately.
            Bitmap cacheBitmap = EmojiCache.getBitmap(strCode + suffix);
            if (cacheBitmap != null) {
                FaceImageSpan imgSpan = new FaceImageSpan(AppConfig.getAppContext(), cacheBitmap);
                int start = matcher.start();
                int end = start + strCode.length();
                // The span covers exactly the matched code, e.g. a 5-character code at index 10
                // spans 10 to 15.
                spannable.setSpan(imgSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < spannable.length()) {
                    startOffset = end;
                }
                continue;
            }
            // This decodes at the resource's own size; the scaling below only applies for the
            // suffix values that are checked.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext()
                    .getResources(), res);
            if (bitmap == null) {
                LogUtils.e("", "");
                return;
            }
            if ("".equals(suffix)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
            } else if ("".equals(suffix)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, gifSize, gifSize, true);
            }
            // If another thread cached this key first, putBitmap keeps the earlier bitmap, but
            // this span still uses the freshly decoded one.
            EmojiCache.putBitmap(strCode + suffix, bitmap);
            FaceImageSpan imageSpan = new FaceImageSpan(AppConfig.getAppContext(), bitmap);
            int start = matcher.start();
            int end = start + strCode.length();
            spannable.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannable.length()) {
                startOffset = end;
            }
        }
    }

    /**
     * Builds a spannable whose whole text is the key, shown as the resId image scaled to
     * emojiSize. The bitmap is cached under the key so repeat calls skip decoding. An empty key
     * returns null.
     */
    public synchronized SpannableString getEmojiSpan(String key, int resId) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Bitmap bitmap = EmojiCache.getBitmap(key + "");
        if (bitmap == null) {
            bitmap  = BitmapFactory.decodeResource(AppConfig.getAppContext().getResources(), resId);
            bitmap = Bitmap.createScaledBitmap(bitmap, emojiSize, emojiSize, true);
            EmojiCache.putBitmap(key + "", bitmap);
        }
        FaceImageSpan imgSpan = new FaceImageSpan(AppConfig.getAppContext(), bitmap);
        // The span runs from 0 to key.length(), exclusive on both ends, so text typed next to it
        // is not drawn as part of the image.
        SpannableString emojiSpan = new SpannableString(key);
        emojiSpan.setSpan(imgSpan, 0, key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return emojiSpan;
    }

    /**
     * Reads the raw resource as UTF-8 and returns it one line per entry, with line terminators
     * removed.
     */
    public synchronized List<String> readLines(Context context, int id) {
        try {
            List<String> lines = new ArrayList<String>();
            InputStream inputStream = context.getResources().openRawResource(id);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This null is reached only after an IOException; loadEmojis treats a null list as nothing
        // to load.
        return null;
    }

    /**
     * Must run before toSpannable, getEmojiSpan or loadEmojis, because those scale images to the
     * sizes computed here.
     */
    public synchronized void init() {
        largeEmojiSize = DisplayUtils.dip2px(AppConfig.getAppContext(), 25.0F);
        emojiSize = DisplayUtils.dip2px(AppConfig.getAppContext(), 18.0F);
        gifSize = DisplayUtils.dip2px(AppConfig.getAppContext(), 15.0F);
        deleteButtonSize = DisplayUtils.dip2px(AppConfig.getAppContext(), 35.0F);

        DisplayMetrics metric = new DisplayMetrics();
        metric = AppConfig.getAppContext().getResources().getDisplayMetrics();

        int cellSpace = DisplayUtils.dip2px(AppConfig.getAppContext(), 10.0F);
        int cellPadding = DisplayUtils.dip2px(AppConfig.getAppContext(), 130.0F);
        int numCells = 4;

        int h = metric.heightPixels; // 屏幕高度（像素）
        int w = metric.widthPixels; // 屏幕宽度（像素）
        // Four cells share the screen width minus 130dp of padding. For example, if the padding is
        // 390 px on a 1080 px screen, cellWidth is 690/4 = 172, cellIconHeight is 115, and with 30
        // px spacing cellHeight is 202 and cellPageHeight is 161.
        cellWidth = (w - cellPadding) / numCells;
        cellIconHeight = (int) (cellWidth * 0.67);

        cellHeight = cellWidth + cellSpace;
        cellPageHeight = (int) (cellHeight * 0.8);
        // This guard makes repeated init calls load the default list only while no category
        // exists.
        if ((emojiPages == null || emojiPages.size() == 0) && defaultEnabled) {
            List<String> lines = readLines(AppConfig.getAppContext(), R.raw.emojidefault);
            // 20 items per page for the default list; non-gift pages also get a delete cell, which
            // makes 21.
            loadEmojis(lines, AppConfig.getAppContext(), 20);
        }
    }

    /**
     * Parses definition lines into one category. A "type=<n>=<icon.ext>" or
     * "giftype=<n>=<icon.ext>" line sets the category type and tab icon, and giftype marks it as
     * gift. After it, a type-0 line is "code=image.ext" and a type-1 line is
     * "code=remote.ext,local.ext,level". Lines for other type values are ignored. The category is
     * then split into pages of rows items each.
     */
    public synchronized void loadEmojis(List<String> lines, Context context, int rows) {
        int emoType = 0;
        String[] text;
        if (lines == null)
            return;
        List<EmojiItem> items = new ArrayList<>();
        // A single EmojiPage is used for the whole call, so a second header line overwrites
        // iconRes and only the last type and gift flag describe the resulting category.
        EmojiPage pageInfo = new EmojiPage();
        boolean isGift = false;
        try {
            EmojiItem item;
            for (int i = 0; i < lines.size(); i++) {
                String line = lines.get(i);
                if (TextUtils.isEmpty(line))
                    continue;
                // Fields are read by index without length checks, so a malformed line throws and
                // the catch at the end abandons the remaining lines.
                text = line.split("=");
                LogUtils.d("", "" + line);
                if ("type".equals(text[0])) {
                    emoType = Integer.parseInt(text[1]);
                    String iconPath = text[2];
                    // This strips the extension so the name matches a drawable resource name, e.g.
                    // "smile.png" becomes "smile".
                    iconPath = iconPath.substring(0, iconPath.lastIndexOf("."));
                    pageInfo.iconRes = context
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier(iconPath, "drawable",
                                    context.getApplicationContext().getPackageName());
                    LogUtils.d("", "text[0]==" + text[0]);
                    isGift = false;
                    continue;
                } else if ("giftype".equals(text[0])) {
                    emoType = Integer.parseInt(text[1]);
                    String iconPath = text[2];
                    iconPath = iconPath.substring(0, iconPath.lastIndexOf("."));
                    pageInfo.iconRes = context
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier(iconPath, "drawable",
                                    context.getApplicationContext().getPackageName());
                    isGift = true;
                    continue;
                } else if (emoType == 0) {
                    String imgPath = text[1];
                    imgPath = imgPath.substring(0, imgPath.lastIndexOf("."));
                    int res = context
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier(imgPath, "drawable",
                                    context.getApplicationContext().getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext()
                            .getResources(), res);
                    if (bitmap == null) {
                        LogUtils.d("", "");
                        continue;
                    }
                    LogUtils.d("", "emoType == 0-------text[0]==" + text[0]);
                    bitmap = Bitmap.createScaledBitmap(bitmap, largeEmojiSize, largeEmojiSize, true);
                    EmojiCache.putBitmap(text[0], bitmap);
                    // An item is only recorded when the drawable was found by name.
                    if (res != 0) {
                        item = new EmojiItem();
                        item.resId = res;
                        item.code = text[0];
                        item.text = imgPath;
                        item.categoryType = emoType;
                        item.itemType = isGift ? 1 : 0;
                        item.pageSize = rows;
                        item.minLevel = 0;
                        emojiMap.put(text[0], item);
                        items.add(item);
                    }
                } else if (emoType == 1) {
                    // For example, "c1=gif_a.gif,gif_a_s.png,5" gives remote name gif_a, local
                    // drawable gif_a_s, and minimum level 5.
                    String[] mediaText = text[1].split(",");
                    String urlImgPath = mediaText[0];
                    urlImgPath = urlImgPath.substring(0, urlImgPath.lastIndexOf("."));
                    String localImgPath = mediaText[1].substring(0,
                            mediaText[1].lastIndexOf("."));
                    String levelStr = mediaText[2];
                    // An unparsable level falls back to -1 and the line is still used.
                    int level = -1;
                    try {
                        level = Integer.parseInt(levelStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each new level is appended once, so levelLimits keeps first-seen order.
                    if (!levelLimits.contains(level)) {
                        levelLimits.add(level);
                    }

                    int res = context
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier(localImgPath, "drawable",
                                    context.getApplicationContext().getPackageName());
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext()
                            .getResources(), res);
                    if (bitmap == null) {
                        LogUtils.e("", "");
                        continue;
                    }
                    // This is the resource id of the drawable named by the first field, or 0 if
                    // there is none. It is stored in item.size.
                    int sizeResId = context
                            .getApplicationContext()
                            .getResources()
                            .getIdentifier(urlImgPath, "drawable",
                                    context.getApplicationContext().getPackageName());

                    // Unlike type 0, the bitmap is cached at its decoded size, without scaling.
                    EmojiCache.putBitmap(text[0], bitmap);
                    if (res != 0) {
                        item = new EmojiItem();
                        item.size = sizeResId;
                        item.url = urlImgPath;
                        item.resId = res;
                        item.text = localImgPath;
                        item.minLevel = level;
                        item.code = text[0];
                        item.categoryType = emoType;
                        item.itemType = isGift ? 1 : 0;
                        item.pageSize = rows;
                        emojiMap.put(text[0], item);
                        items.add(item);
                    }
                }
            }

            // Ceiling division: 45 items with rows 20 give 2 + 1 = 3 pages, holding 20, 20 and 5
            // items.
            int pages_count = (items.size() / rows)
                    + (items.size() % rows > 0 ? 1 : 0);

            EmojiCategory categoryInfo = new EmojiCategory();
            for (int j = 0; j < pages_count; j++) {
                EmojiGridPage gridPage = new EmojiGridPage();
                // rowCount receives the category type value, as assigned here.
                gridPage.rowCount = emoType;
                gridPage.flag = isGift ? 1 : 0;
                gridPage.items = getPageEmojis(j, items, rows, emoType, isGift);
                if (gridPage.items != null && gridPage.items.size() > 0) {
                    int size = gridPage.items.size();
                    int lastiPos = size - 1;
                    // Page id takes the last item's minLevel and minLevel takes the first's. On a
                    // non-gift page the last item is the appended delete cell, whose minLevel is
                    // whatever EmojiItem defaults to.
                    gridPage.id = gridPage.items.get(lastiPos).minLevel;
                    gridPage.minLevel = gridPage.items.get(0).minLevel;
                }

                // These fields are set inside the loop, so a list with no items leaves the
                // category with its defaults and no pages.
                categoryInfo.columns = rows;
                categoryInfo.id = emoType;
                categoryInfo.categoryIndex = emoType;
                categoryInfo.type = isGift ? 1 : 0;
                categoryInfo.pages.add(gridPage);

            }
            // startPage is increased by the page counts of every category loaded earlier, which
            // places this category after them in one continuous page sequence.
            for (int i = 0; i < emojiPages.size(); i++) {
                if (emojiPages.get(i) == null || emojiPages.get(i).pages == null) {
                    continue;
                }
                pageInfo.startPage += emojiPages.get(i).pages.size();
            }

            pageInfo.type = emoType;
            pageInfo.giftType = isGift ? 1 : 0;
            pageInfo.pageCount = pages_count;
            // For example, startPage 5 with 3 pages gives endPage 7. With 0 pages, endPage is
            // startPage - 1.
            pageInfo.endPage = pageInfo.startPage + pages_count - 1;

            // The map entry and the category are only added after every line parsed. Items put
            // into emojiMap and EmojiCache before a failure stay there.
            pageInfoMap.put(emoType, pageInfo);
            emojiPages.add(categoryInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list holding items iPage*rows up to (iPage+1)*rows, clipped to the list size.
     * For non-gift categories a delete cell is appended at the end.
     */
    private synchronized List<EmojiItem> getPageEmojis(int iPage, List<EmojiItem> datas, int rows,
            int type, boolean isGift) {
        // For example, page 2 with rows 20 over 45 items takes indexes 40 to 45, which is 5 items.
        int startIndex = iPage * rows;
        int endIndex = startIndex + rows;
        if (endIndex > datas.size())
            endIndex = datas.size();

        List<EmojiItem> pageEmojis = new ArrayList<EmojiItem>();
        pageEmojis.addAll(datas.subList(startIndex, endIndex));
        // The delete cell carries only the delete drawable and no code, so emojiMap lookups never
        // return it.
        if (!isGift) {
            EmojiItem item = new EmojiItem();
            item.resId = R.drawable.hj_ui_delete_button;
            item.categoryType = type;
            item.itemType = isGift ? 1 : 0;
            item.pageSize = rows;
            pageEmojis.add(item);
        }
        return pageEmojis;
    }

    /**
     * Returns the first recorded level, in list order, that is above the user's level, or the
     * user's level when none is. For example, with [0, 5, 10] and user level 3 the result is 5; at
     * level 12 it is 12.
     */
    public int getLevelLimit() {
        if (levelLimits == null) {
            return UserUtils.getUserLevel();
        }
        for (int i = 0; i < levelLimits.size(); i++) {
            if (UserUtils.getUserLevel() < levelLimits.get(i)) {
                return levelLimits.get(i);
            }
        }
        return UserUtils.getUserLevel();
    }
}
