/*
 * Holds one whiteboard stroke as drawing attributes, mostly kept as strings, plus coordinate
 * lists. addPoint appends to path as flat x,y pairs, and temp holds a box given by two corners.
 * setRec writes a bounding box into Rec from path, or from temp when path has fewer than four
 * values, and getMaxX/getMaxY read that box back. Each second accessor name (points, box, bounds,
 * width, style, type) returns or sets the same field as its first name, so both names share one
 * list or value.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

import android.graphics.Bitmap;

import com.torletia.www.whiteboardlibrary.com.starc.log.StrokeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke类型
 */

public class Stroke {
    public StrokeType strokeType; // 笔迹属性
    public String color = "#FFFF0000"; // 颜色
    public Integer thinkness = 5; // 厚度
    public String fitTOCurve = "True";
    public String stylusTip = "Ellipse"; // 笔尖属性
    public String isHighlighter = "False"; // 是否为荧光
    public String LineType = ""; // 线类型
    public String StrokenSize = ""; // 笔迹大小
    /**
     * Flat list of x,y pairs, so x values sit at even indexes and y values at odd ones; setRec
     * relies on this layout.
     */
    public List<Float> path = new ArrayList<Float>(); // 笔迹路径
    public List<Float> oval = new ArrayList<Float>(); // 椭圆路径
    /**
     * Only the first four values are read by setRec, as two opposite corners (x1, y1, x2, y2) in
     * any order.
     */
    public List<Float> temp = new ArrayList<Float>();
    /**
     * Holds minx, miny, maxx, maxy once setRec has run; it stays empty when neither path nor temp
     * has four values.
     */
    public List<Float> Rec = new ArrayList<Float>(); // 笔迹框
    public String StrokenSizeZoom = "1";
    public String StylusTipTransform = "Identity";
    public String StrokenClass;

    public int StrokenId = -1;

    /**
     * Padding added to each side of a box from temp that is narrower than 80 on an axis.
     */
    private int MinRec = 20;
    private String arcCenter;
    private float raduis;
    private float angle;
    private String clockWise;
    private String fillColor; // 填充颜色
    String Bound;
    private String CultureInfo = "";
    private String FlowDirection = "";
    private String Text = "";
    private int FontSize = 30;
    private String FontFamily = "";
    private double RotateAngle = 0;
    private Bitmap imagebitmap;

    public Bitmap getImagebitmap()
    {
        return imagebitmap;
    }
    public void setImagebitmap(Bitmap imagebitmap)
    {
        this.imagebitmap = imagebitmap;
    }
    public String getArcCenter() {
        return arcCenter;
    }

    public void setArcCenter(String arcCenter) {
        this.arcCenter = arcCenter;
    }

    public float getRaduis() {
        return raduis;
    }

    public void setRaduis(float b) {
        this.raduis = b;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getClockWise() {
        return clockWise;
    }

    public void setClockWise(String clockWise) {
        this.clockWise = clockWise;
    }

    public void SetStylusTip(String stiplus)
    {
        stylusTip = stiplus;
    }
    public String GetStylusTip()
    {
        return stylusTip;
    }
    public String getFillColor() {
        return fillColor;
    }

    public void setFillColor(String fillColor) {
        this.fillColor = fillColor;
    }

    public Stroke()
    {
    }

    public void SetStrokenSize(String size)
    {
        // A null or empty size stores "5" instead of leaving the field empty.
        if (size != null && size.length() > 0)
            StrokenSize = size;
        else
            StrokenSize = "5";

    }

    public String getCultureInfo() {
        return CultureInfo;
    }

    public void setCultureInfo(String cultureInfo) {
        CultureInfo = cultureInfo;
    }

    public String getFlowDirection() {
        return FlowDirection;
    }

    public void setFlowDirection(String flowDirection) {
        FlowDirection = flowDirection;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public int getFontSize() {
        return FontSize;
    }

    public void setFontSize(int fontSize) {
        FontSize = fontSize;
    }

    public String getFontFamily() {
        return FontFamily;
    }

    public void setFontFamily(String fontFamily) {
        FontFamily = fontFamily;
    }
    public String GetStrokenSize()
    {
        // With the default empty StrokenSize this falls back to thinkness, so a thinkness of 5
        // gives "5".
        if (StrokenSize != null && StrokenSize.length() > 0)
            return StrokenSize;
        else
            return String.valueOf(thinkness);
    }
    public double getRotateAngle() {
        return RotateAngle;
    }

    public void setRotateAngle(double rotateAngle) {
        RotateAngle = rotateAngle;
    }

    public void SetStrokenId(int strokenid) {
        StrokenId = strokenid;
    }

    public int GetStrokenid() {
        return StrokenId;
    }
    public void SetStrokenClass(String strClss) {
        StrokenClass = strClss;
    }

    public String GetStrokenClass() {
        // An explicit class set through SetStrokenClass always wins; otherwise the class name is
        // picked by whether StrokeUtil's string for strokeType contains "WbCore_MT".
        if (StrokenClass != null)
            return StrokenClass;
        else if(StrokeUtil.getStrokeTypeString(strokeType).contains("WbCore_MT"))
            return "WbCore_MT.Src.Core.StrokeExt";
        else
            return "WbCore_MT.Src.Geo.GeoStroke";
    }
    public void SetStrokenSizeZoom(String StrokenSizeZoom) {
        this.StrokenSizeZoom = StrokenSizeZoom;
    }

    public String GetStrokenSizeZoom() {
        return StrokenSizeZoom;
    }
    public void SetStylusTipTransform(String StylusTipTransform) {
        this.StylusTipTransform = StylusTipTransform;
    }

    public String GetStylusTipTransform() {
        return StylusTipTransform;
    }

    /**
     * Inserts at indexes 0 to 3 without clearing Rec first, so a second call leaves eight values
     * and getMaxX/getMaxY then return 0; recalculate clears Rec before calling this.
     */
    public void setRec() {
        float minx;
        float maxx;
        float miny;
        float maxy;
        // Needs at least two points; with only one, the temp box is used instead.
        if (path.size() > 3) {
            //第一次矩形取值
            minx = path.get(0);
            maxx = path.get(2);
            miny = path.get(1);
            maxy = path.get(3);

            // The first two points seed the box, and swapping puts the smaller value in min
            // whichever way the stroke was drawn.
            if (minx > maxx) {
                minx = path.get(2);
                maxx = path.get(0);
            }
            if (miny > maxy) {
                miny = path.get(3);
                maxy = path.get(1);
            }
            //第二次矩形取值
            for (int i = 4; i < path.size(); i = i + 2) {
                if (path.get(i) < minx)
                    minx = path.get(i);
                if (path.get(i) > maxx)
                    maxx = path.get(i);
                if (path.get(i + 1) < miny)
                    miny = path.get(i + 1);
                if (path.get(i + 1) > maxy)
                    maxy = path.get(i + 1);
            }

            // Example: path [10,50, 30,20, 5,40] seeds x 10..30 and y 20..50 after the swap, then
            // x 5 lowers minx, giving Rec [5,20,30,50].
            Rec.add(0, minx);
            Rec.add(1, miny);
            Rec.add(2, maxx);
            Rec.add(3, maxy);

        } else if (temp.size() > 3) {

            // Unlike the path branch, this branch widens boxes that are too small.
            minx = temp.get(0);
            maxx = temp.get(2);
            miny = temp.get(1);
            maxy = temp.get(3);

            if (minx > maxx) {
                minx = temp.get(2);
                maxx = temp.get(0);
            }
            if (miny > maxy) {
                miny = temp.get(3);
                maxy = temp.get(1);
            }
            // 过窄的框向两侧扩展
            if (Math.abs(minx - maxx) < 80) {
                // Example: temp [100,100,130,300] is 30 wide, so x becomes 80..150; its height of
                // 200 is kept, giving Rec [80,100,150,300].
                minx = minx - MinRec;
                maxx = maxx + MinRec;
            }
            if (Math.abs(miny - maxy) < 80) {
                miny = miny - MinRec;
                maxy = maxy + MinRec;
            }
            Rec.add(0, minx);
            Rec.add(1, miny);
            Rec.add(2, maxx);
            Rec.add(3, maxy);
        }
    }

    public float getMaxX()
    {
        // Returns 0 unless Rec holds exactly four values, as it does after one setRec or a
        // recalculate.
        float X=0;
        if(getRec().size()==4){
            X= getRec().get(2);
        }
        return X;
    }

    public float getMaxY()
    {
        float Y=0;
        if(getRec().size()==4){
            Y= getRec().get(3);
        }
        return Y;
    }
    public void addPoint(Float x, Float y) {
        path.add(x);
        path.add(y);
    }

    /** The whiteboard screen's names: points = path, box = temp, bounds = Rec, width = thinkness, style = LineType. */
    public List<Float> getPoints() {
        // Returns the field itself, so adding points through getPoints or getPath changes the same
        // list; Rec is not updated until recalculate runs.
        return path;
    }

    public List<Float> getBox() {
        return temp;
    }

    public List<Float> getBounds() {
        return Rec;
    }

    /** Builds Rec again from the current points (or box). */
    public void recalculate() {
        // Clearing first keeps Rec at exactly four values, which getMaxX and getMaxY require.
        Rec.clear();
        setRec();
    }

    public Integer getWidth() {
        return thinkness;
    }

    public void setWidth(Integer width) {
        thinkness = width;
    }

    public String getStyle() {
        return LineType;
    }

    public void setStyle(String style) {
        LineType = style;
    }

    /** strokeType as a number: 1 = FunTypePencil (the first StrokeType), 0 = none. */
    public int getType() {
        // Numbers are ordinal plus one, so FunTypePencil gives 1 and Ellipse (ordinal 5) gives 6,
        // and 0 stands for no type.
        return strokeType == null ? 0 : strokeType.ordinal() + 1;
    }

    public void setType(int type) {
        // Any value of 0 or less clears the type; a value above the number of StrokeType constants
        // throws ArrayIndexOutOfBoundsException.
        strokeType = type > 0 ? StrokeType.values()[type - 1] : null;
    }

    public StrokeType getStrokeType() {
        return strokeType;
    }

    public void setStrokeType(StrokeType strokeType) {
        this.strokeType = strokeType;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Integer getThinkness() {
        return thinkness;
    }

    public void setThinkness(Integer thinkness) {
        this.thinkness = thinkness;
    }

    public String getFitTOCurve() {
        return fitTOCurve;
    }

    public void setFitTOCurve(String fitTOCurve) {
        this.fitTOCurve = fitTOCurve;
    }

    public String getIsHighlighter() {
        return isHighlighter;
    }

    public void setIsHighlighter(String isHighlighter) {
        this.isHighlighter = isHighlighter;
    }

    public List<Float> getPath() {
        return path;
    }

    public List<Float> getRec() {
        return Rec;
    }

    public List<Float> getovalPath() {
        return oval;
    }

    public void setovalPath(List<Float> path) {
        // Replaces the list reference rather than copying values, and the same holds for setPath
        // and settemp below.
        this.oval = path;
    }

    public void setPath(List<Float> path) {
        this.path = path;
    }


    public void settemp(List<Float> t) {
        this.temp = t;
    }

    public List<Float> gettemp() {
        return temp;
    }

    public void setLineType(String linetype) {
        LineType = linetype;
    }

    public String getLineType() {
        return LineType;
    }

    public void setBound(String b) {
        Bound = b;
    }

    public String getBound() {
        return Bound;
    }
}
