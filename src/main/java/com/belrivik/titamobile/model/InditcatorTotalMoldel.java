/*
 * A serializable holder for five int counts, presumably totals shown as indicators. The fields are
 * public and also have getters and setters, so callers can use either. Each count defaults to 0
 * until set.
 */
package com.belrivik.titamobile.model;

import java.io.Serializable;

public class InditcatorTotalMoldel implements Serializable {

    /**
     * Java serialization compares this value when reading an object back. Fixing it avoids the
     * auto-computed one, which changes when the class changes.
     */
    private static final long serialVersionUID = 1L;
    public int planTotal;
    public int workTotal;
    public int messageTotal;
    public int unacceptTaskTotal;
    public int remindTotal;

    public int getPlanTotal() {
        return planTotal;
    }

    public void setPlanTotal(int planTotal) {
        this.planTotal = planTotal;
    }

    public int getWorkTotal() {
        return workTotal;
    }

    public void setWorkTotal(int workTotal) {
        this.workTotal = workTotal;
    }

    public int getMessageTotal() {
        return messageTotal;
    }

    public void setMessageTotal(int messageTotal) {
        this.messageTotal = messageTotal;
    }

    public int getUnacceptTaskTotal() {
        return unacceptTaskTotal;
    }

    public void setUnacceptTaskTotal(int unacceptTaskTotal) {
        this.unacceptTaskTotal = unacceptTaskTotal;
    }

    public int getRemindTotal() {
        return remindTotal;
    }

    public void setRemindTotal(int remindTotal) {
        this.remindTotal = remindTotal;
    }

}
