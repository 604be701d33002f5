/*
 * Holds flags read after login: department membership, sign-in region, invite permissions, and
 * whether the installed-app list contains the value 99. fillOne sets the simple fields from JSON,
 * then scans "install_apps" to set hasSign.
 */
package com.belrivik.sdk.tita.model;

import java.io.Serializable;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class UserMsgAfterLogin implements Serializable{
	private static final long serialVersionUID = -6027292388128910063L;
	private boolean hasdepartment = false;
	private int departmentID = 0;
	   /**
	    * optDouble yields NaN when "tenant_signin_region" is missing, so callers comparing this
	    * value should allow for NaN.
	    */
	   private double sigin_region; 
	   private boolean hasSign = false;
	   private boolean isUserInvite = false;
	   private boolean isAllowInvite = false;
	   public void setHasDepartment(boolean hasdepartment) {
		   this.hasdepartment = hasdepartment;
	   }

	   public boolean getHasDepartment() {
		   return hasdepartment;
	   }

	   public void setDepartmentID(int departmentID) {
		   this.departmentID = departmentID;
	   }
	   public int getDepartmentID() {
		   return departmentID;
	   }
	   public void setSigin_region(double sigin_region) {
		   this.sigin_region = sigin_region;
	   }

	   public double getSigin_region() {
		   return sigin_region;
	   }
    public void setHasSigin(boolean hasSign){
    	this.hasSign = hasSign;
    }
    public boolean getHasSigin(){
    	return hasSign;
    }
    
    public void setIsUserInvite(boolean isUserInvite){
    	//当前用户是否提交邀请人
    	this.isUserInvite = isUserInvite;
    }
    public boolean getIsUserInvite(){
    	//当前用户是否提交邀请人
    	return isUserInvite;
    }
    
    public void setIsAllowInvite(boolean isAllowInvite){
    	//是否能够提交邀请人
    	this.isAllowInvite = isAllowInvite;
    }
    public boolean getIsAllowInvite(){
    	//是否能够提交邀请人
    	return isAllowInvite;
    }
    public void fillOne(JSONObject item){
    	setHasDepartment(item.optBoolean("has_department"));
    	setDepartmentID(item.optInt("department_id"));
    	setSigin_region(item.optDouble("tenant_signin_region"));
    	setIsUserInvite(item.optBoolean("is_useinvite"));
    	setIsAllowInvite(item.optBoolean("is_allowinvite"));    
    	// The scan sets hasSign to false for each element that is not 99, sets it to true on the
    	// first 99, and then stops. So [3, 99] ends true, [99, 3] ends true and [3, 4] ends false.
    	// A missing or empty array leaves hasSign unchanged.
    	JSONArray array = item.optJSONArray("install_apps");
		if(array != null && array.length() > 0){
			for(int i = 0;i<array.length();i++){
				try {
					// getInt throws for an element that cannot be read as a number. The exception
					// is printed and the loop moves to the next element, leaving hasSign as it
					// was.
					int value = array.getInt(i);
					if(value == 99){
						setHasSigin(true);
						break;
					}else{
						setHasSigin(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
    }
}
