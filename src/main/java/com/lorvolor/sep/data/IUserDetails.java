/*
 * Empty marker type with no methods, which UserDLDetails implements.
 */
package com.lorvolor.sep.data;

public interface IUserDetails { }
