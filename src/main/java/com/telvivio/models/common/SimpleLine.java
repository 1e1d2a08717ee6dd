package com.telvivio.models.common;

/**
 * One line of a simple picker: the text it shows and the object it stands for, such as a Grade or
 * a SchoolClass, which the click handler casts back from the tag.
 */
public class SimpleLine {

    private String name;

    private Object tag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
