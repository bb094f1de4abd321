/*
 * Turns five percentage scores into a pentagon outline drawn over an image.
 * getPentagonWithPointArr maps the scores to five vertices in a 2 by 2 unit space centred on (1,
 * 1). drawPentagonWithPointArr scales those vertices to pixels, draws the closed outline on a
 * resized copy of the image resource and shows the result in an ImageView. The pixel mapping
 * assumes the image is 180 pixels wide.
 */
package com.valnovia.a3ewritten.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class PentagonUtil {

	private Context mContext;
	
	public PentagonUtil(Context ctx) {
		mContext = ctx;
	}
	
    public void drawPentagonWithPointArr(List<CGPoint> points, ImageView iv_canvas, int imageId)
    {
        float yAdjust = 1.f;
        float xAdjust = 0.f;  
        
        float width = 39.999996f, height = 39.999996f;
        // k stretches the unit space and width/height offset it, so unit point (1, 0.5) lands at
        // pixel (1·54+40, 0.5·54+40+1) = (94, 68).
        float k = 54.000004f;
        // 得到画笔
        Paint paint = new Paint(); 
        paint.setStrokeWidth(3); // 设置画笔粗细 
        paint.setColor(Color.GRAY); // 设置画笔颜色 
        
        // 创建位图 
        Resources resources = mContext.getResources();      
        BitmapDrawable pic = (BitmapDrawable) resources.getDrawable(imageId);      
        Bitmap newBitmap = pic.getBitmap();

        // 按比例缩放
        float scaleWidth = (float) (180.0 / newBitmap.getWidth());
        // One factor for both axes keeps the aspect ratio; only the width is forced to 180.
        float scaleHeight = scaleWidth;
        
        Matrix matrix = new Matrix();   
        matrix.postScale(scaleWidth, scaleHeight);   

        // 得到缩放后的位图
        newBitmap = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix, true);
        Canvas tempCanvas = new Canvas(newBitmap);
        
        // A list without exactly five points leaves the image with no outline.
        if (points.size() == 5)
        {
            for (int i = 0; i < 5; i++)
            {
            	if (i < 4)
            	{
            		tempCanvas.drawLine((float)points.get(i).x * k + width + xAdjust, 
            				(float)points.get(i).y * k + height + yAdjust, 
            				(float)points.get(i + 1).x * k + width + xAdjust, 
            				(float)points.get(i + 1).y * k + height + yAdjust, paint);
            	}
            	else if (i == 4)
            	{
            		// The fifth edge joins the last vertex back to the first to close the shape.
            		tempCanvas.drawLine((float)points.get(i).x * k + width + xAdjust, 
            				(float)points.get(i).y * k + height + yAdjust, 
            				(float)points.get(0).x * k + width + xAdjust, 
            				(float)points.get(0).y * k + height + yAdjust, paint);
            	}
            }
        }
        
        Matrix matrixDouble = new Matrix();   
        // The outlined image is doubled to 360 pixels wide before display.
        matrixDouble.postScale(2, 2);   
        
        final Bitmap bmp = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrixDouble, true);      
        iv_canvas.setImageBitmap(bmp);
    }

    public List<CGPoint> getPentagonWithPointArr(Double[] psOldFloat)
    {
        List<CGPoint> pantage = new ArrayList<CGPoint>();

        for (int i = 0; i < 5; i++)
        {
        	CGPoint point = new CGPoint();
            pantage.add(point);
        }

        double[] psFloat = new double[5];

        for (int i = 0; i < 5; i++)
        {
        	// 将数据归结在0-1之间
            psFloat[i] = psOldFloat[i] / 100.0;
        }
        
        // 数据低于10%显示10%即可
        for (int i = 0; i < 5; i++)
        {
            // The floor keeps tiny scores visible, so a score of 5 is drawn as 10.
            if (psFloat[i] < 0.1)
            {
                psFloat[i] = 0.1;
            }
        }

        double oX = 1.0, oY = 1.0;

        // The angles are 54° and 72° in radians. With y growing downward, the vertices sit
        // clockwise from the top at 0°, 72°, 144°, 216° and 288°, each at a distance equal to its
        // score.
        double cosAlpha = Math.cos(0.9424777960769379), sinAlpha = Math.sin(0.9424777960769379),
            cosBeta = Math.cos(1.2566370614359172), sinBeta = Math.sin(1.2566370614359172);
        
        pantage.get(0).x = oX - 0;
        pantage.get(0).y = oY - psFloat[0];

        pantage.get(1).x = oX + psFloat[1] * sinBeta;
        pantage.get(1).y = oY - psFloat[1] * cosBeta;
        
        pantage.get(2).x = oX + psFloat[2] * cosAlpha;
        pantage.get(2).y = oY + psFloat[2] * sinAlpha;
        
        pantage.get(3).x = oX - psFloat[3] * cosAlpha;
        pantage.get(3).y = oY + psFloat[3] * sinAlpha;
        
        pantage.get(4).x = oX - psFloat[4] * sinBeta;
        pantage.get(4).y = oY - psFloat[4] * cosBeta;

        return pantage;
    }

    /**
     * Being a non-static inner class, a CGPoint can only be created through a PentagonUtil
     * instance.
     */
    public class CGPoint
    {
        public double x;
        public double y;

        public CGPoint() {
        	x = 0;
        	y = 0;
        }
    }
}
