// Stand-in for the maker's chart library (not served by any registry; a renderer, so its charts
// draw nothing here): the drawing settings both charts take, kept as given.
package com.sbai.chart;

public class ChartSettings {
    public int baseLines;
    public int numberScale;
    public int xAxis;
    public int indexesType;
    public boolean indexesEnable;
    public int indexesBaseLines;

    public void setBaseLines(int baseLines) {
        this.baseLines = baseLines;
    }

    public void setNumberScale(int numberScale) {
        this.numberScale = numberScale;
    }

    public void setXAxis(int xAxis) {
        this.xAxis = xAxis;
    }

    public void setIndexesType(int indexesType) {
        this.indexesType = indexesType;
    }

    public void setIndexesEnable(boolean indexesEnable) {
        this.indexesEnable = indexesEnable;
    }

    public void setIndexesBaseLines(int indexesBaseLines) {
        this.indexesBaseLines = indexesBaseLines;
    }
}
