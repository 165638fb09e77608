// Stand-in for DBFlow 4 (not served): SQLite column types and the one for a Java type name.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB;

    /**
     * The column type DBFlow stores a Java type as: whole numbers, booleans and chars as INTEGER,
     * floating point as REAL, byte arrays as BLOB, anything else (String included) as TEXT.
     */
    public static SQLiteType get(String className) {
        switch (className) {
            case "boolean": case "java.lang.Boolean":
            case "byte": case "java.lang.Byte":
            case "short": case "java.lang.Short":
            case "int": case "java.lang.Integer":
            case "long": case "java.lang.Long":
            case "char": case "java.lang.Character":
                return INTEGER;
            case "float": case "java.lang.Float":
            case "double": case "java.lang.Double":
                return REAL;
            case "[B": case "[Ljava.lang.Byte;":
                return BLOB;
            default:
                return TEXT;
        }
    }
}
