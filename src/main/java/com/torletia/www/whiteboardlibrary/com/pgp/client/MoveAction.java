package com.torletia.www.whiteboardlibrary.com.pgp.client;

// ScreenMove，是否正在移动屏幕
// DRAW表示是否画图
// Hands表示是否正在使用整体移动
// Doubletouch表示该操作是否是双指点击操作
// MoveSelect 表示拖动选择
// CopySelect 表示拷贝选择
// ERASE 表示橡皮擦
public enum MoveAction
{
    /**
     * Kinds of touch action on the whiteboard; the meaning of each is listed above the enum.
     */
    ScreenMove, DRAW, Hands,Doubletouch,MoveSelect,CopySelect,ERASE,
}
