package com.torletia.app.ui.newui.whitebroad;

import android.text.TextUtils;
import android.util.Xml;

import com.torletia.www.whiteboardlibrary.com.pgp.client.model.BoardData;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.BoardPage;
import com.torletia.www.whiteboardlibrary.com.pgp.client.model.Stroke;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * The .wb file, GB2312 XML. A whole board is {@code <WhiteBoard>} holding {@code <Page>}s (what
 * encode writes); a single named page is a {@code <Page Name="...">} at the root (the new format).
 * A page has Width, Height, optional Color and FitMode, and {@code <Stroke>}s with Type, Color,
 * Width, Style, Points and Box (numbers separated by commas).
 */
public class BoardCodec {

    private final List<BoardPage> pages = new ArrayList<BoardPage>();
    private boolean newFormat;

    public BoardCodec() {
    }

    /** Reads the whole file; a file that is not such XML throws IllegalArgumentException. */
    public BoardCodec(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "gb2312");
            BoardPage page = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if (parser.getName().equals("Page")) {
                    newFormat = parser.getDepth() == 1;
                    page = new BoardPage();
                    page.name = parser.getAttributeValue(null, "Name");
                    page.backgroundColor = parser.getAttributeValue(null, "Color");
                    if (parser.getAttributeValue(null, "FitMode") != null) {
                        page.setBgLayoutType(parser.getAttributeValue(null, "FitMode"));
                    }
                    if (parser.getAttributeValue(null, "Width") != null) {
                        page.setWidth(Integer.parseInt(parser.getAttributeValue(null, "Width")));
                        page.setHeight(Integer.parseInt(parser.getAttributeValue(null, "Height")));
                    }
                    pages.add(page);
                } else if (parser.getName().equals("Stroke") && page != null) {
                    Stroke stroke = new Stroke();
                    stroke.setType(Integer.parseInt(parser.getAttributeValue(null, "Type")));
                    stroke.setColor(attribute(parser, "Color", stroke.getColor()));
                    stroke.setWidth(Integer.parseInt(attribute(parser, "Width", "" + stroke.getWidth())));
                    stroke.setStyle(attribute(parser, "Style", stroke.getStyle()));
                    readNumbers(parser.getAttributeValue(null, "Points"), stroke.getPoints());
                    readNumbers(parser.getAttributeValue(null, "Box"), stroke.getBox());
                    stroke.recalculate();
                    page.addStroke(stroke);
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("not a whiteboard file", e);
        }
        if (pages.isEmpty()) {
            throw new IllegalArgumentException("no page in the whiteboard file");
        }
    }

    public boolean isNewFormat() {
        return newFormat;
    }

    public String getPageName() {
        return pages.get(0).name;
    }

    /** A single page: into the board's page of the same name, otherwise into its last page. */
    public void readInto(BoardData board) {
        BoardPage target = board.pages.get(board.pages.size() - 1);
        for (BoardPage page : board.pages) {
            if (!TextUtils.isEmpty(page.name) && page.name.equals(getPageName())) {
                target = page;
            }
        }
        fill(target, pages.get(0));
    }

    /** A whole board: its pages into the board's pages in order, adding pages it lacks. */
    public void readLegacyInto(BoardData board) {
        for (int i = 0; i < pages.size(); i++) {
            if (i == board.pages.size()) {
                board.pages.add(new BoardPage());
            }
            fill(board.pages.get(i), pages.get(i));
        }
    }

    private static void fill(BoardPage target, BoardPage read) {
        target.name = read.name;
        target.backgroundColor = read.backgroundColor;
        target.setBgLayoutType(read.getFitMode());
        target.setWidth(read.getPageWidth());
        target.setHeight(read.getPageHeight());
        target.addStrokes(read.strokes);
    }

    public String encode(BoardData board) throws IOException {
        StringWriter writer = new StringWriter();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(writer);
        xml.startDocument("gb2312", null);
        xml.startTag(null, "WhiteBoard");
        for (BoardPage page : board.pages) {
            xml.startTag(null, "Page");
            if (page.name != null) {
                xml.attribute(null, "Name", page.name);
            }
            xml.attribute(null, "Width", String.valueOf(page.getPageWidth()));
            xml.attribute(null, "Height", String.valueOf(page.getPageHeight()));
            if (page.backgroundColor != null) {
                xml.attribute(null, "Color", page.backgroundColor);
            }
            xml.attribute(null, "FitMode", page.getFitMode());
            for (Stroke stroke : page.strokes) {
                xml.startTag(null, "Stroke");
                xml.attribute(null, "Type", String.valueOf(stroke.getType()));
                xml.attribute(null, "Color", stroke.getColor());
                xml.attribute(null, "Width", String.valueOf(stroke.getWidth()));
                xml.attribute(null, "Style", stroke.getStyle());
                xml.attribute(null, "Points", TextUtils.join(",", stroke.getPoints()));
                xml.attribute(null, "Box", TextUtils.join(",", stroke.getBox()));
                xml.endTag(null, "Stroke");
            }
            xml.endTag(null, "Page");
        }
        xml.endTag(null, "WhiteBoard");
        xml.endDocument();
        return writer.toString();
    }

    private static String attribute(XmlPullParser parser, String name, String absent) {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : absent;
    }

    private static void readNumbers(String text, List<Float> into) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        for (String number : text.split(",")) {
            into.add(Float.parseFloat(number));
        }
    }
}
