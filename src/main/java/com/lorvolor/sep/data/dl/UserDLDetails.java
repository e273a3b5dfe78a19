/*
 * Driving-licence user details holding a Violations list; the setter stores the given list itself,
 * so later changes to that list show here.
 */
package com.lorvolor.sep.data.dl;

import com.lorvolor.sep.data.IUserDetails;

import java.util.List;

public class UserDLDetails implements IUserDetails {

    private List<Violations> violationses;

    public List<Violations> getViolationses() {
        return violationses;
    }

    public void setViolationses(List<Violations> violationses) {
        this.violationses = violationses;
    }
}
