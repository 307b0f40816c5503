// Stand-in for BubbleLayout: the side of the bubble that carries the arrow (not the real library).
package com.daasuu.bl;

public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM
}
