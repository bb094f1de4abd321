/*
 * Static helpers used across the app: a four-digit random code, an app level read from the package
 * name, a progress drawable, a fixed list of institution names, a minutes:seconds formatter and a
 * five-part text report of exam scores. None keeps state between calls.
 */
package com.valnovia.a3ewritten.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.valnovia.a3ewritten.R;

import java.security.SecureRandom;
import java.util.ArrayList;

public class Tools {
    public static int randomCode() {
        // nextInt(9000) yields 0 to 8999, so adding 1000 gives 1000 to 9999, always four digits
        // with no leading zero.
        return new SecureRandom().nextInt(9000) + 1000;
    }
    
    public static int getLevel(Context context) {
        // Any package name other than the two listed maps to level 1.
        return "com.valnovia.a3ewrittenlevel3".equals(context.getPackageName()) ? 3 : "com.valnovia.a3ewrittenlevel2".equals(context.getPackageName()) ? 2 : 1;
    }
    
    public static Drawable createExamProgressDrawable(final Context context,final int resultProgress){
        // The drawing is the same on every call: each draw decodes the seekbar thumb image and
        // paints it with a red text line at the origin.
        return new Drawable(){

            @Override
            public void draw(Canvas canvas) {
                Bitmap thumbBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.seekbar_thumb);
                Paint testPaint = new Paint();
                testPaint.setColor(Color.RED);
                testPaint.setTextSize(9f);
            
                //画出滑块图片
                canvas.drawBitmap(thumbBitmap, 0, 0, testPaint);
                canvas.drawText("Hello Worldxxxxxxxxxxxxxxx", 0, 0, testPaint); 
            }

            @Override
            public void setAlpha(int alpha) {
                
            }

            @Override
            public void setColorFilter(ColorFilter cf) {
                
            }

            @Override
            public int getOpacity() {
                return 0;
            }
    
        };
        
    } 
    
    public static ArrayList<String> getAllSupportComfrom(){
        String[] fromArr = {"新贝青少儿教育","思汇教育","闵行新文佳","绿光教育","思源马丁教育培训","金棕榈文化艺术专修学校",
                "朗朗少儿","小记者培训学校","静枝文化艺术学校","金成进修学院","育才","新东方泡泡少儿","昂立少儿教育","学而思",
                "吉的堡","爵士英语进修学校","博世凯进修学院","上外宝宝","乐宁教育中心","立泰语言文化学院","明鑫文化艺术专修学校",
                "弘光文化教育","沪东外国语学校","凯顿进修学校","上海市青少年活动中心","上海徐汇区培英进修学校","文华教育","文广艺术进修学校","杨浦巨人文化艺术学校","卓越教育","其他"};
        // A new list is built on each call and ends with an "other" entry, so callers may change
        // it freely.
        ArrayList<String> fromList = new ArrayList<String>();
        for (String s : fromArr) {
            fromList.add(s);
        }
        return fromList;
    }

    /**
     * t is in seconds and minutes are not capped at 59, so 125 gives "02:05" and 3725 gives
     * "62:05".
     */
    public static String formatTime(int t) {
        StringBuilder sb = new StringBuilder();
        int min = t / 60;
        if (min < 10) {
            sb.append("0");
        }
        sb.append(min).append(":");
        if (t % 60 < 10) {
            sb.append("0");
        }
        sb.append(t % 60);
        return sb.toString();
    }

    public static CharSequence buildExamResult(double s1_result, double s2_result, double s3_result, double s4_result, double s5_result) {
        // The five scores are reported in fixed order as vocabulary, phrases, tenses, sentence
        // patterns and comprehension, one per line.
        return "词汇:" + getComment(s1_result) + "\n"
                + "词组:" + getComment(s2_result) + "\n"
                + "时态:" + getComment(s3_result) + "\n"
                + "句型:" + getComment(s4_result) + "\n"
                + "理解:" + getComment(s5_result);
    }

    private static String getComment(double result) {
        // Thresholds are inclusive and expect a fraction: 0.9 or more is excellent, 0.8 good and
        // 0.6 a pass, and anything lower needs work, so 0.85 gives good.
        return result >= 0.9 ? "优秀" : result >= 0.8 ? "良好" : result >= 0.6 ? "合格": "需努力";
    }

}
