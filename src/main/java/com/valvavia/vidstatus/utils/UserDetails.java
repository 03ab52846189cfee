/*
 * Stores a user's profile fields as strings in one private SharedPreferences file named by
 * userinfo, with one setter and getter per key. Each setter opens that file, writes one key
 * through an editor and applies it; each getter reopens the file and reads its key, falling back
 * to "0" when the key is absent. Instances hold only a Context, so separate instances in one app
 * read and write the same stored values. A getter called before its setter returns "0".
 */
package com.valvavia.vidstatus.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDetails {
    /**
     * Reassigned at the start of every setter and read only within that setter; getters open the
     * file themselves, so this stays null until some setter has run.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Every method opens the preferences file through this context, so a null context makes each
     * call throw NullPointerException.
     */
    private Context mContext;

    public UserDetails(Context context)
    {
        this.mContext=context;
    }



    /**
     * Names the preferences file, not a key; the other constants are keys inside it, and changing
     * any value leaves data saved under the old name unreachable.
     */
    public static final String userinfo="userinfo";
    public static final String nickname="nickname";
    public static final String loginmode="loginmode";
    public static final String gender="gender";
    public static final String coverpic="coverpic";
    public static final String avatarUrl="avatarUrl";

    public static final String description="description";
    public static final String id="id";
    public static final String isActive="isActive";
    public static final String mobile="mobile";
    public static final String randomid="randomid";

    public static final String bio="bio";
    /**
     * The stored key is "animup", not the constant's name, so data written by this class lives
     * under "animup".
     */
    public static final String anim_up="animup";
    public static final String followings="followings";
    public static final String followers="followers";


    public void setId(String sid)
    {
        // MODE_PRIVATE keeps the file readable only by this app; each setter opens the same file
        // as the getters.
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(id,sid);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getId right after this returns sid even before the disk write ends. Passing null removes
        // the key, so getId then returns "0".
        editor.apply();
    }

    public String getId(){
        // The default "0" is indistinguishable from a stored "0", so callers cannot tell an unset
        // id from one set to "0".
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(id,"0");
    }


    public void setIsActive(String sisActive)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(isActive,sisActive);
        editor.apply();
    }

    public String getIsActive(){
        // Stored as a string, not a boolean, so callers compare text values; unset reads as "0".
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(isActive,"0");
    }


    public void setAvatarUrl(String savatarUrl)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(avatarUrl,savatarUrl);
        editor.apply();
    }

    public String getAvatarUrl(){
        // When no URL was saved this returns "0" rather than null or an empty string, so code
        // loading an image from it receives "0" as the address.
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(avatarUrl,"0");
    }


    public void setCoverPic(String scoverPic)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(coverpic,scoverPic);
        editor.apply();
    }

    public String getCoverPic(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(coverpic,"0");
    }

    public void setGender(String sgender)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(gender,sgender);
        editor.apply();
    }

    public String getGender(){
        // Returns whatever string was saved, with no check against a fixed set of values; unset
        // reads as "0".
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(gender,"0");
    }


    public void setNickName(String snickName)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(nickname,snickName);
        editor.apply();
    }

    public String getNickName(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(nickname,"0");
    }



    public void setLoginMode(String sloginMode)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(loginmode,sloginMode);
        editor.apply();
    }

    public String getLoginMode(){
        // Like every getter here, this reads the file fresh on each call instead of using
        // mSharedPreferences, so it works even if no setter has been called on this instance.
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(loginmode,"0");
    }

    public void setDescription(String sdescription)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(description,sdescription);
        editor.apply();
    }

    public String getDescription(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(description,"0");
    }

    public void setMobile(String smobile)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(mobile,smobile);
        editor.apply();
    }

    public String getMobile(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(mobile,"0");
    }

    public void setBio(String sbio)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(bio,sbio);
        editor.apply();
    }

    public String getBio(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(bio,"0");
    }

    public void setRandomId(String sRandomId)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(randomid,sRandomId);
        editor.apply();
    }

    public String getRandomId(){
        // The value is only what a caller stored; nothing here generates it, and unset reads as
        // "0".
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(randomid,"0");
    }


    public void setAnimUp(String sAnimup)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(anim_up,sAnimup);
        editor.apply();
    }

    public String getAnimUp(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(anim_up,"0");
    }




    public void setFollowers(String sfollowers)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        // Counts are kept as strings, so a caller must parse them; an unset count reads as "0",
        // which parses to zero.
        editor.putString(followers,sfollowers);
        editor.apply();
    }

    public String getFollowers(){
        // Parsing the result with Integer.parseInt throws NumberFormatException if a non-numeric
        // string was saved by setFollowers.
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(followers,"0");
    }


    public void setFollowings(String sfollowings)
    {
        mSharedPreferences=mContext.getSharedPreferences(userinfo, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=mSharedPreferences.edit();
        editor.putString(followings,sfollowings);
        // Overwrites any earlier value for the key; the last apply to the key wins.
        editor.apply();
    }

    public String getFollowings(){
        return  mContext.getSharedPreferences(userinfo,Context.MODE_PRIVATE).getString(followings,"0");
    }





}
