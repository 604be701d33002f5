/*
 * Serializable holder for a task label's id, name and type; the id here is an int, unlike
 * TaskInfo's String lab_id, and getLab_name turns a null name into "" on first read and stores it.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

public class TaskLableModel implements Serializable
{

    private static final long serialVersionUID = -518686119870560234L;

    private int lab_id;
    private String lab_name;
    private int lab_type;

    public int getLab_id()
    {
        return lab_id;
    }

    public void setLab_id(int lab_id)
    {
        this.lab_id = lab_id;
    }

    public String getLab_name()
    {
        if (lab_name == null)
        {
            lab_name = "";
        }
        return lab_name;
    }

    public void setLab_name(String lab_name)
    {
        this.lab_name = lab_name;
    }

    public int getLab_type()
    {
        return lab_type;
    }

    public void setLab_type(int lab_type)
    {
        this.lab_type = lab_type;
    }

}
