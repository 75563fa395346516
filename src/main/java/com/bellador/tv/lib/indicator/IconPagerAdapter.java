package com.bellador.tv.lib.indicator;

/**
 * Page Icon Pager Interface
 *
 */
public interface IconPagerAdapter {

    /**
     * Returns the drawable resource id of the icon for the page at index.
     */
    int getIconResId(int index);

    int getCount();
}
