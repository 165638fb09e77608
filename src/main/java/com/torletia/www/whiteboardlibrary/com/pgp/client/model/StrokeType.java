/*
 * Lists the stroke kinds a Stroke can carry; Stroke.getType and setType number them by position
 * plus one, so inserting or reordering constants changes those numbers.
 */
package com.torletia.www.whiteboardlibrary.com.pgp.client.model;

public enum StrokeType {
    FunTypePencil,FunTypeYingGuang,FunTypePaibi,FunTypeFormula,
    MultiLine,Ellipse,Parallelogram,Diamond,Trapezoid,RightTriangle,IsocelesTriangle,Rectangle,BenHuan,Pentagon,
    FivePointStar,Hexagon,RectangularParallelopiped,Tetrahedron,Cylinder,Ellipsoid,TriangularPrism,Octahedron,Cone,Dihedron,
    FieldGrid,CoordinateSystem,EnglishGrid,FunTypeMaoBi,MusicGrid,DottedLine,WaveLine,TwowayArrow,Arrow,Parabola,Parabola1,FunTypeText,FunTypeFreePolygon,
    Ammeter,Voltmeter,CoordinateSystem_3D,CoordinateAxis,
    FunTypeCompassArc
}
