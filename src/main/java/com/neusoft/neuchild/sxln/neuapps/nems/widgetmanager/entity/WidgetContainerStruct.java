package com.neusoft.neuchild.sxln.neuapps.nems.widgetmanager.entity;

import java.util.ArrayList;

/**
 * The installed widgets as listed in InstalledWidgetList.xml, page and dock widgets in list
 * order (see WidgetEntity.getStrType).
 */
public class WidgetContainerStruct {

    private final ArrayList<WidgetEntity> widgetList = new ArrayList<WidgetEntity>();

    public ArrayList<WidgetEntity> getWidgetList() {
        return widgetList;
    }

    public void addWidget(WidgetEntity widget) {
        if (widget != null) {
            widgetList.add(widget);
        }
    }
}
