/*
 * Numbers the account operations, one value per operation from 1 to 32. The listeners pass these
 * values to UserBean so that each posted event says which request it answers.
 */
package com.bralefen.sdk.user;

/**
 * Interface fields are implicitly public static final; a new state needs a number not already used
 * here, such as 33.
 */
public interface UserState {
    int ACTIVE =            1;
    int LOGOUT =            2;
    int FOLLOW =            3;
    int FOLLOWCANCEL =      4;
    int LOGINGETCODE =      5;
    int MODIFYEUSER =       6;
    int SETTINGS =          7;
    int BANSOMEONE =        8;
    int REPORTUSER =        9;
    int REPORTFEED =        10;
    int FORWARD =           11;
    int ADDFAVORITE =       12;
    int FASTLOGIN =         13;
    int REGISTER =          14;
    int LOGIN =             15;
    int CAPTCHA =           16;
    int RESETPASSWORD=      17;
    int SETPASSWORD =       18;
    int MODPASSWORD =       19;
    int BIND       =        20;
    int GETBINDS =          21;
    int UNBIND =            22;
    int CHANGEMOBILE =      23;
    int GETVERIFIEDINFO =   24;
    int MODIFYVERIFIEDINFO =25;
    int CHECKNICKNAME =     26;
    int BLACKLISTUPDATESUCCES= 27;
    int BLACKUSER =         28;
    int BLACKCANCELUSER =   29;
    int GETCODENEW =        30;
    int GETUSER =           31;
    int SETOPTIONNOTICE =   32;
}
