/*
 * Tallies whiteboard stroke types in per-type int counters and turns the tallies into a short log
 * string. It also offers a static lookup from a stroke type to a fixed dotted name. Callers pass
 * each stroke's type to countStrokeType, which raises one counter, and later call
 * countStrokeTypeText to read the nonzero counts back out in a fixed order. The counters are the
 * only shared state: they start at zero with each new instance, and nothing in the class lowers or
 * clears them, so a summary covers every type counted since the instance was made.
 * getStrokeTypeString is static and reads none of the counters.
 */
package com.torletia.www.whiteboardlibrary.com.starc.log;

import com.torletia.www.whiteboardlibrary.com.pgp.client.model.StrokeType;

/**
 * Each stroke type is wired by hand in up to three places: a counter field, a case in
 * countStrokeType and an if block in countStrokeTypeText. A change to the set of types has to
 * touch each place it should appear in.
 */
public class StrokeUtil {
    /**
     * 画笔
     */
    public int FunTypePencilcount;

    /**
     * Builds the summary by appending one segment for each counter above zero. Each segment is a
     * dash, a label, an asterisk, the count and a dash, so neighbouring segments meet as a double
     * dash. For example, two pencil strokes and one ellipse give "-涂鸦*2--圆形*1-". Segments follow
     * the order of the if blocks, not the order in which strokes were counted.
     */
    public String countStrokeTypeText() {
        // Starts empty, so when no counter is above zero the method returns the empty string
        // rather than null.
        String s = "";
        // This single count covers four brush types, since countStrokeType sends FunTypePencil,
        // FunTypeYingGuang, FunTypePaibi and FunTypeMaoBi all to FunTypePencilcount.
        if (FunTypePencilcount > 0) {
            s = s + "-涂鸦*" + FunTypePencilcount + "-";
        }



        // Every test is > 0, so a counter that has wrapped negative after Integer.MAX_VALUE
        // increments is left out just like a zero one.
        if (FunTypeFormulacount > 0) {
            s = s + "-公式*" + FunTypeFormulacount + "-";
        }
        if (MultiLinecount > 0) {
            s = s + "-直线*" + MultiLinecount + "-";
        }
        if (Ellipsecount > 0) {
            s = s + "-圆形*" + Ellipsecount + "-";
        }

        if (Parallelogramcount > 0) {
            s = s + "-平行四边形*" + Parallelogramcount + "-";
        }
        if (Diamondcount > 0) {
            s = s + "-菱形*" + Diamondcount + "-";
        }
        if (Trapezoidcount > 0) {
            s = s + "-梯形*" + Trapezoidcount + "-";
        }
        if (RightTrianglecount > 0) {
            s = s + "-直角三角形*" + RightTrianglecount + "-";
        }
        if (IsocelesTrianglecount > 0) {
            s = s + "-IsocelesTriangle*" + IsocelesTrianglecount + "-";
        }
        if (Rectanglecount > 0) {
            s = s + "-Rectangle*" + Rectanglecount + "-";
        }
        if (BenHuancount > 0) {
            s = s + "-苯环*" + BenHuancount + "-";
        }
        if (Pentagoncount > 0) {
            s = s + "-五边形*" + Pentagoncount + "-";
        }
        if (FivePointStarcount > 0) {
            s = s + "-五角星*" + FivePointStarcount + "-";
        }
        if (Hexagoncount > 0) {
            s = s + "-六边形*" + Hexagoncount + "-";
        }
        if (RectangularParallelopipedcount > 0) {
            s = s + "-长方体*" + RectangularParallelopipedcount + "-";
        }
        if (Tetrahedroncount > 0) {
            s = s + "-四面体*" + Tetrahedroncount + "-";
        }
        if (Cylindercount > 0) {
            s = s + "-圆柱体*" + Cylindercount + "-";
        }
        if (Ellipsoidcount > 0) {
            s = s + "-椭圆体*" + Ellipsoidcount + "-";
        }
        if (TriangularPrismcount > 0) {
            s = s + "-三菱柱*" + TriangularPrismcount + "-";
        }
        if (Octahedroncount > 0) {
            s = s + "-八面体*" + Octahedroncount + "-";
        }
        if (Conecount > 0) {
            s = s + "-圆锥体*" + Conecount + "-";
        }
        if (Dihedroncount > 0) {
            s = s + "-二面体*" + Dihedroncount + "-";
        }
        if (FieldGridcount > 0) {
            s = s + "-田字格*" + FieldGridcount + "-";
        }
        if (CoordinateSystemcount > 0) {
            s = s + "-坐标系*" + CoordinateSystemcount + "-";
        }
        if (EnglishGridcount > 0) {
            s = s + "-四线格*" + EnglishGridcount + "-";
        }
        if (MusicGridcount > 0) {
            s = s + "-五线谱*" + MusicGridcount + "-";
        }
        if (DottedLinecout > 0) {
            s = s + "-虚线*" + DottedLinecout + "-";
        }
        if (WaveLinecount > 0) {
            s = s + "-波浪线*" + WaveLinecount + "-";
        }
        if (TwowayArrowcount > 0) {
            s = s + "-双箭头直线*" + TwowayArrowcount + "-";
        }
        if (Arrowcount > 0) {
            s = s + "-单箭头直线*" + Arrowcount + "-";
        }
        // Parabolacount is printed under the label ending in 1 and Parabola1count under the label
        // ending in 2, matching the field comments below.
        if (Parabolacount > 0) {
            s = s + "-抛物线1*" + Parabolacount + "-";
        }
        if (Parabola1count > 0) {
            s = s + "-抛物线2*" + Parabola1count + "-";
        }

        // Text strokes get their own segment apart from the pencil count, placed after the shape
        // and line segments.
        if (FunTypeTextcount > 0) {
            s = s + "-文本*" + FunTypeTextcount + "-";
        }
        if (Ammetercount > 0) {
            s = s + "-电流表*" + Ammetercount + "-";
        }
        if (Voltmetercount > 0) {
            s = s + "-电压表*" + Voltmetercount + "-";
        }
        if (CoordinateSystem_3Dcount > 0) {
            s = s + "-3维坐标轴*" + CoordinateSystem_3Dcount + "-";
        }
        if (CoordinateAxiscount > 0) {
            s = s + "-坐标系*" + CoordinateAxiscount + "-";
        }
        // The compass arc block is last, so when present its segment ends the string.
        if (FunTypeCompassArccount > 0) {
            s = s + "-圆弧*" + FunTypeCompassArccount + "-";
        }
        // Counters are only read here, so two calls with no countStrokeType in between return
        // identical text.
        return s;
    }


    /**
     * 公式
     */
    int FunTypeFormulacount;


    /**
     * Each call adds exactly one to at most one counter, so passing the same stroke twice counts
     * it twice.
     */
    public  void  countStrokeType( StrokeType strokeType){
        // Switching on a null enum throws NullPointerException, so a null type is dropped here
        // before the switch.
        if (strokeType == null) return;
        switch (strokeType) {
            // These four brush cases all raise FunTypePencilcount, so the summary cannot tell them
            // apart.
            case FunTypePencil:
                FunTypePencilcount++;
                break;
            case FunTypeYingGuang:
                FunTypePencilcount++;
                break;
            case FunTypePaibi:
                FunTypePencilcount++;
                break;
            case FunTypeMaoBi:
                FunTypePencilcount++;
                break;
            case FunTypeFormula:
                FunTypeFormulacount++;
                break;
            case MultiLine:
                MultiLinecount++;
                break;
            case Ellipse:
                Ellipsecount++;
                break;
            case Parallelogram:
                Parallelogramcount++;
                break;
            case Diamond:
                Diamondcount++;
                break;
            case Trapezoid:
                Trapezoidcount++;
                break;
            case RightTriangle:
                RightTrianglecount++;
                break;
            case IsocelesTriangle:
                IsocelesTrianglecount++;
                break;
            case Rectangle:
                Rectanglecount++;
                break;
            case BenHuan:
                BenHuancount++;
                break;
            case Pentagon:
                Pentagoncount++;
                break;
            case FivePointStar:
                FivePointStarcount++;
                break;
            case Hexagon:
                Hexagoncount++;
                break;
            case RectangularParallelopiped:
                RectangularParallelopipedcount++;
                break;
            case Tetrahedron:
                Tetrahedroncount++;
                break;
            case Cylinder:
                Cylindercount++;
                break;
            case Ellipsoid:
                Ellipsoidcount++;
                break;
            case TriangularPrism:
                TriangularPrismcount++;
                break;
            case Octahedron:
                Octahedroncount++;
                break;
            case Cone:
                Conecount++;
                break;
            case Dihedron:
                Dihedroncount++;
                break;
            case FieldGrid:
                FieldGridcount++;
                break;
            case CoordinateSystem:
                CoordinateSystemcount++;
                break;
            case EnglishGrid:
                EnglishGridcount++;
                break;
            case MusicGrid:
                MusicGridcount++;
                break;
            case DottedLine:
                DottedLinecout++;
                break;
            case WaveLine:
                WaveLinecount++;
                break;
            case TwowayArrow:
                TwowayArrowcount++;
                break;
            case Arrow:
                Arrowcount++;
                break;
            case Parabola:
                Parabolacount++;
                break;
            case Parabola1:
                Parabola1count++;
                break;
            case FunTypeText:
                FunTypeTextcount++;
                break;
            case FunTypeFreePolygon:
                FunTypeFreePolygoncount++;
                break;
            case Ammeter:
                Ammetercount++;
                break;
            case Voltmeter:
                Voltmetercount++;
                break;
            case CoordinateSystem_3D:
                CoordinateSystem_3Dcount++;
                break;
            case CoordinateAxis:
                CoordinateAxiscount++;
                break;
            case FunTypeCompassArc:
                FunTypeCompassArccount++;
                break;
            // Any StrokeType value with no case above changes no counter and leaves no trace in
            // the summary.
            default:
                break;
        }

    }

    /**
     * Returns a fixed dotted name by testing the type against each listed constant in turn, with
     * the first match winning. Pen, formula and text types use the WbCore_MT prefix, FreePolygon
     * and CompassArc use WbCore_MT.MoreTools, and drawn shapes use FunTypeShape. It reads no
     * instance state, so it can be called without a StrokeUtil.
     */
    public static String getStrokeTypeString(StrokeType strokeType) {
        String strokeTypeStr;
        // Comparing with == instead of switching lets a null argument fall through every test to
        // the final else rather than throwing.
        if (strokeType == StrokeType.FunTypePencil) {
            strokeTypeStr = "WbCore_MT.FunTypePencil";
        } else if (strokeType == StrokeType.FunTypePaibi) {
            strokeTypeStr = "WbCore_MT.FunTypePaibi";
        } else if (strokeType == StrokeType.FunTypeMaoBi) {
            strokeTypeStr = "WbCore_MT.FunTypeMaoBi";
        } else if (strokeType == StrokeType.FunTypeYingGuang) {
            strokeTypeStr = "WbCore_MT.FunTypeYingGuang";
        } else if (strokeType == StrokeType.FunTypeFormula) {
            strokeTypeStr = "WbCore_MT.FunTypeFormula";
        } else if (strokeType == StrokeType.MultiLine) {
            // Shape names are FunTypeShape plus the constant's own name, except Parabola, which
            // becomes Parabola2, and CoordinateSystem_3D, which becomes 3D-CoordinateSystem
            // further down.
            strokeTypeStr = "FunTypeShape.MultiLine";
        } else if (strokeType == StrokeType.Ellipse) {
            strokeTypeStr = "FunTypeShape.Ellipse";
        } else if (strokeType == StrokeType.Parallelogram) {
            strokeTypeStr = "FunTypeShape.Parallelogram";
        } else if (strokeType == StrokeType.Diamond) {
            strokeTypeStr = "FunTypeShape.Diamond";
        } else if (strokeType == StrokeType.Trapezoid) {
            strokeTypeStr = "FunTypeShape.Trapezoid";
        } else if (strokeType == StrokeType.RightTriangle) {
            strokeTypeStr = "FunTypeShape.RightTriangle";
        } else if (strokeType == StrokeType.IsocelesTriangle) {
            strokeTypeStr = "FunTypeShape.IsocelesTriangle";
        } else if (strokeType == StrokeType.Rectangle) {
            strokeTypeStr = "FunTypeShape.Rectangle";
        } else if (strokeType == StrokeType.BenHuan) {
            strokeTypeStr = "FunTypeShape.BenHuan";
        } else if (strokeType == StrokeType.Pentagon) {
            strokeTypeStr = "FunTypeShape.Pentagon";
        } else if (strokeType == StrokeType.FivePointStar) {
            strokeTypeStr = "FunTypeShape.FivePointStar";
        } else if (strokeType == StrokeType.Hexagon) {
            strokeTypeStr = "FunTypeShape.Hexagon";
        } else if (strokeType == StrokeType.RectangularParallelopiped) {
            strokeTypeStr = "FunTypeShape.RectangularParallelopiped";
        } else if (strokeType == StrokeType.Tetrahedron) {
            strokeTypeStr = "FunTypeShape.Tetrahedron";
        } else if (strokeType == StrokeType.Cylinder) {
            strokeTypeStr = "FunTypeShape.Cylinder";
        } else if (strokeType == StrokeType.Ellipsoid) {
            strokeTypeStr = "FunTypeShape.Ellipsoid";
        } else if (strokeType == StrokeType.TriangularPrism) {
            strokeTypeStr = "FunTypeShape.TriangularPrism";
        } else if (strokeType == StrokeType.Octahedron) {
            strokeTypeStr = "FunTypeShape.Octahedron";
        } else if (strokeType == StrokeType.Cone) {
            strokeTypeStr = "FunTypeShape.Cone";
        } else if (strokeType == StrokeType.Dihedron) {
            strokeTypeStr = "FunTypeShape.Dihedron";
        } else if (strokeType == StrokeType.FieldGrid) {
            strokeTypeStr = "FunTypeShape.FieldGrid";
        } else if (strokeType == StrokeType.CoordinateSystem) {
            strokeTypeStr = "FunTypeShape.CoordinateSystem";
        } else if (strokeType == StrokeType.EnglishGrid) {
            strokeTypeStr = "FunTypeShape.EnglishGrid";
        } else if (strokeType == StrokeType.MusicGrid) {
            strokeTypeStr = "FunTypeShape.MusicGrid";
        }  else if (strokeType == StrokeType.FunTypeText) {
            strokeTypeStr = "WbCore_MT.FunTypeText";
        }else if (strokeType == StrokeType.Ammeter) {
            strokeTypeStr = "FunTypeShape.Ammeter";
        } else if (strokeType == StrokeType.Voltmeter) {
            strokeTypeStr = "FunTypeShape.Voltmeter";
        } else if (strokeType == StrokeType.FunTypeFreePolygon) {
            // FreePolygon and CompassArc are the only two types given the MoreTools segment.
            strokeTypeStr = "WbCore_MT.MoreTools.FunTypeFreePolygon";
        } else if (strokeType == StrokeType.Parabola1) {
            strokeTypeStr = "FunTypeShape.Parabola1";
        } else if (strokeType == StrokeType.Parabola) {
            strokeTypeStr = "FunTypeShape.Parabola2";
        } else if (strokeType == StrokeType.CoordinateSystem_3D) {
            strokeTypeStr = "FunTypeShape.3D-CoordinateSystem";
        } else if (strokeType == StrokeType.CoordinateAxis) {
            strokeTypeStr = "FunTypeShape.CoordinateAxis";
        } else if (strokeType == StrokeType.FunTypeCompassArc) {
            strokeTypeStr = "WbCore_MT.MoreTools.FunTypeCompassArc";
        }else {
            // Null and every type not tested above, such as DottedLine, WaveLine, Arrow and
            // TwowayArrow, get the pencil name. A caller therefore cannot tell them from a real
            // pencil stroke by this string alone.
            strokeTypeStr = "WbCore_MT.FunTypePencil";
        }
        return strokeTypeStr;
    }


    /**
     * 直线
     */
    private int MultiLinecount;
    /**
     * 圆形
     */
    private int Ellipsecount;
    /**
     * 长方形
     */
    private int Rectanglecount;
    /**
     * 梯形
     */
    private int Trapezoidcount;
    /**
     * 直角三角形
     */
    private int RightTrianglecount;
    /**
     * 等腰三角形
     */
    private int IsocelesTrianglecount;
    /**
     * 平行四边形
     */
    private int Parallelogramcount;
    /**
     * 菱形
     */
    private int Diamondcount;
    /**
     * 五边形
     */
    private int Pentagoncount;
    /**
     * 六边形
     */
    private int Hexagoncount;
    /**
     * 苯环
     */
    private int BenHuancount;
    /**
     * 五角星
     */
    private int FivePointStarcount;
    /**
     * 四面体
     */
    private int Tetrahedroncount;
    /**
     * 八面体
     */
    private int Octahedroncount;
    /**
     * 长方体
     */
    private int RectangularParallelopipedcount;
    /**
     * 圆柱体
     */
    private int Cylindercount;
    /**
     * 椭圆体
     */
    private int Ellipsoidcount;
    /**
     * 三菱柱
     */
    private int TriangularPrismcount;
    /**
     * 圆锥体
     */
    private int Conecount;
    /**
     * 二面体
     */
    private int Dihedroncount;
    /**
     * 田字格
     */
    private int FieldGridcount;
    /**
     * 直线坐标系
     */
    private int CoordinateSystemcount;
    /**
     * 英语四线格
     */
    private int EnglishGridcount;
    /**
     * 音乐五线谱
     */
    private int MusicGridcount;
    /**
     * 虚线
     */
    private int DottedLinecout;
    /**
     * 波浪线
     */
    private int WaveLinecount;
    /**
     * 双向箭头直线
     */
    private int TwowayArrowcount;
    /**
     * 单向箭头直线
     */
    private int Arrowcount;
    /**
     * 抛物线1
     */
    private int Parabolacount;
    /**
     * 抛物线2
     */
    private int Parabola1count;
    /**
     * 文本工具
     */
    private int FunTypeTextcount;
    /**
     * 自由图形
     */
    private int FunTypeFreePolygoncount;
    /**
     * 电流表
     */
    private int Ammetercount;
    /**
     * 电压表
     */
    private int Voltmetercount;
    /**
     * 3维坐标轴
     */
    private int CoordinateSystem_3Dcount;
    /**
     * 坐标系
     */
    private int CoordinateAxiscount;
    /***
     * 圆弧
     */
    private int FunTypeCompassArccount ;
}
