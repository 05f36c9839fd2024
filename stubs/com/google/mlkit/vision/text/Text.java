// Stand-in for ML Kit's Text (recognised text: blocks, lines, elements): ML Kit's on-device
// models can't run here (see TextRecognition), so nothing makes one; it is the shape that the
// app reads.
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.List;

public final class Text {
    private final String text;
    private final List<TextBlock> textBlocks;

    public Text(String text, List<TextBlock> textBlocks) {
        this.text = text;
        this.textBlocks = textBlocks;
    }

    public String getText() {
        return text;
    }

    public List<TextBlock> getTextBlocks() {
        return textBlocks;
    }

    /** A piece of recognised text with the box it was found in. */
    public static class Part {
        private final String text;
        private final Rect boundingBox;

        Part(String text, Rect boundingBox) {
            this.text = text;
            this.boundingBox = boundingBox;
        }

        public String getText() {
            return text;
        }

        public Rect getBoundingBox() {
            return boundingBox;
        }
    }

    public static final class TextBlock extends Part {
        private final List<Line> lines;

        public TextBlock(String text, Rect boundingBox, List<Line> lines) {
            super(text, boundingBox);
            this.lines = lines;
        }

        public List<Line> getLines() {
            return lines;
        }
    }

    public static final class Line extends Part {
        private final List<Element> elements;

        public Line(String text, Rect boundingBox, List<Element> elements) {
            super(text, boundingBox);
            this.elements = elements;
        }

        public List<Element> getElements() {
            return elements;
        }
    }

    public static final class Element extends Part {
        private final Point[] cornerPoints;

        public Element(String text, Rect boundingBox, Point[] cornerPoints) {
            super(text, boundingBox);
            this.cornerPoints = cornerPoints;
        }

        public Point[] getCornerPoints() {
            return cornerPoints;
        }
    }
}
