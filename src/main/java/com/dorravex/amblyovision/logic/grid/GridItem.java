/*
 * Data for one grid card, read directly by GridAdapter through package access; the constructor
 * takes number before image resource and color, unlike the field order.
 */
package com.dorravex.amblyovision.logic.grid;

public final class GridItem {
    String name;
    int imageRes;
    int color;
    int number;
    String description;
    int marginDp;

    public GridItem(String pName, int pNumber, int pImageRes, int pColor, String pDescription, int pMargin){
        this.name = pName;
        this.imageRes = pImageRes;
        this.color = pColor;
        this.number = pNumber;
        this.description = pDescription;
        this.marginDp = pMargin;
    }
}
