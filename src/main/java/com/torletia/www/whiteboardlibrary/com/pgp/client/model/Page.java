/*
 * Holds one whiteboard page: its committed and temporary stroke lists, background settings, canvas
 * size and a counter for new stroke ids. InitStrokeID lifts the counter to the largest id among
 * the strokes, and GetIDAndAotoAdd then hands out ids above it. getNearStroke hit-tests a point
 * against the strokes, newest first. Width and height start at 1920x1200 and change only in fixed
 * steps or through the setters.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Page {

	public int ID = 0; // 该id是初始化时会使得strokes进行遍历找到最大id，增加之后不会减少


	public String Pid;
	private float intx;
	private float inty;
	private android.graphics.Bitmap imageBitmap;

	private Integer width = 1920;
	private Integer height = 1200;
	public List<Stroke> strokes = new ArrayList<Stroke>();
	public List<Stroke> tempstrokes = new ArrayList<Stroke>();
	public int flag = 0;// 黑板的创建，删除，改变等
	public Bitmap b = null;
	public String BgType = "PureColor";
	public String Color = "#ffffff";
	public String bkImgLayoutType;
	private String bgLayoutType = "Stretch";

	// 该参数标志着是否是远程得到的page
	boolean isReceived = true;
	//表示第一次进入教室需要全部提交
	boolean isFirst = false;

	public float getIntx() {
		return intx;
	}

	public void setIntx(float intx) {
		this.intx = intx;
	}

	public float getInty() {
		return inty;
	}

	public void setInty(float inty) {
		this.inty = inty;
	}

	public String getPid() {
		return Pid;
	}

	public void setPid(String pid) {
		Pid = pid;
	}

	public android.graphics.Bitmap getImageBitmap() {
		return imageBitmap;
	}

	public void setImageBitmap(android.graphics.Bitmap imageBitmap) {
		this.imageBitmap = imageBitmap;
	}

	public String getBgLayoutType() {
		return bgLayoutType;
	}

	public void setBgLayoutType(String bgLayoutType) {
		this.bgLayoutType = bgLayoutType;
	}

	/**
	 * Only ever raises ID, so a counter already above every stroke id is kept; for example, ids 3,
	 * 7 and 5 with ID at 0 give 7. A negative value or Integer.MAX_VALUE resets ID to 0, so the
	 * next increment cannot wrap.
	 */
	public void InitStrokeID() {   //id不能复用
		for (Stroke stroke : this.strokes) {
			if (stroke.GetStrokenid() > this.ID) {
				this.ID = stroke.GetStrokenid();
			}
		}
		if (this.ID < 0 || this.ID == Integer.MAX_VALUE) {
			this.ID = 0;
		}
	}

	/**
	 * Pre-increments, so after InitStrokeID over ids up to 7 the next id is 8. Ids stay unique
	 * only if InitStrokeID ran after the strokes were loaded.
	 */
	public int GetIDAndAotoAdd() {
		return ++this.ID;
	}

	public void SetBgType(String bgType) {
		this.BgType = bgType;
	}

	public String GetBgType() {
		return this.BgType;
	}

	public void SetColor(String color) {
		this.Color = color;
	}

	public String GetColor() {
		return this.Color;
	}

	public Page() {
	}


	public  Stroke getNearStroke(float x, float y,int flag){

		// Walking from the end of the list returns the most recently added match first.
		for (int i = strokes.size()-1; i >=0 ; i--) {
			if(strokes.get(i).getPath().size()>0){
				// A path stroke is hit when any of its x,y points lies strictly within 20 of the
				// tap on both axes. A point at (100,100) catches a tap at (115,85) but not one at
				// (121,100).
				for (int j = 0; j < strokes.get(i).getPath().size(); j+=2) {
					if((strokes.get(i).getPath().get(j)-20)<x&&(strokes.get(i).getPath().get(j)+20)>x){
						if(strokes.get(i).getPath().get(j+1)-20<y&&(strokes.get(i).getPath().get(j+1)+20)>y){
							return strokes.get(i);
						}
					}
				}
			}else if (strokes.get(i).getRec().size()>0){
				// Reached only when the path is empty. If temp has fewer than four values, a tap
				// within 10 of the rectangle's smaller-x, smaller-y corner counts as a hit.
				if (strokes.get(i).getPath().size()<20&&strokes.get(i).gettemp().size()<4&&Math.abs(x-min(strokes.get(i).getRec().get(0),strokes.get(i).getRec().get(2)))<10
						&&Math.abs(y-min(strokes.get(i).getRec().get(1),strokes.get(i).getRec().get(3)))<10){
					return strokes.get(i);
				}
				// Otherwise the tap must lie strictly inside the rectangle, whose corners may come
				// in either order. rec [200,50,100,150] spans x from 100 to 200 and y from 50 to
				// 150, so (150,100) is a hit.
				if (x>min(strokes.get(i).getRec().get(0),strokes.get(i).getRec().get(2 ))&&x<max(strokes.get(i).getRec().get(2),strokes.get(i).getRec().get(0))){
					if (y>min(strokes.get(i).getRec().get(1),strokes.get(i).getRec().get(3))&&y<max(strokes.get(i).getRec().get(1),strokes.get(i).getRec().get(3)))
						return strokes.get(i);
				}
			} else {
				continue;
			}
		}
		return null;
	}

	public void setflag(int flag) {
		this.flag = flag;
	}

	public int getflag() {
		return this.flag;
	}

	public void setBitmap(android.graphics.Bitmap b) {
		this.b = b;
	}

	public void removebackimage() {
		b = null;
		imageBitmap = null;
	}

	public android.graphics.Bitmap getBitmap() {
		return this.b;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public Integer getHeight() {
		return height;
	}

	/**
	 * Height grows in fixed steps of 150 and width in steps of 100.
	 */
	public void addHeight() {
		this.height += 150;
	}

	public void addWidth() {
		this.width += 100;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public String getBkImgLayoutType() {
		return bkImgLayoutType;
	}

	public void setBkImgLayoutType(String bkImgLayoutType) {
		this.bkImgLayoutType = bkImgLayoutType;
	}

	public List<Stroke> getStrokes() {
		return strokes;
	}

	public List<Stroke> getTempStrokes() {return tempstrokes;}

	/**
	 * Keeps the given list itself, so later addStroke calls also change the caller's list.
	 */
	public void setStrokes(List<Stroke> strokes) {
		this.strokes = strokes;
	}

	public void setTempStrokes(List<Stroke> tempStrokes){this.tempstrokes = tempStrokes;}

	/**
	 * Returns null for an empty list instead of throwing.
	 */
	public Stroke getLastStroke() {
		return this.strokes
				.size()>0?
				this.strokes
						.get((this.strokes
								.size() - 1 < 0) ? 0 : (this.strokes
								.size() - 1)):null;
	}

	public Stroke getLastTempStroke() {
		return this.tempstrokes
				.size()>0?
				this.tempstrokes
						.get((this.tempstrokes
								.size() - 1 < 0) ? 0 : (this.tempstrokes
								.size() - 1)):null;
	}

	public void addStroke() {
		this.strokes.add(new Stroke());
		System.out.println("addStroke  size="+strokes.size());
	}

	public void addStroke(Stroke s) {
		this.strokes.add(s);
	}

	/**
	 * Appends the strokes in order without checking for duplicates or renumbering ids, and does
	 * not run InitStrokeID again.
	 */
	public void addStrokes(List<Stroke> add) {
		System.out.println("addStrokes"+add.size());
		for (int i=0;i<add.size();i++){
			this.strokes.add(add.get(i));
		}
	}

	public boolean isFirst() {
		return isFirst;
	}

	public void setFirst(boolean first) {
		isFirst = first;
	}

	public boolean isReceived() {
		return isReceived;
	}

	public void setReceived(boolean received) {
		isReceived = received;
	}

	public float max(float f1,float f2){
		if (f1>f2){
			return f1;
		}else return f2;
	}

	public float min(float f1,float f2){
		if (f1>f2){
			return f2;
		}else return f1;
	}
}
