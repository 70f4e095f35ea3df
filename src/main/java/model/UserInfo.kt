/*
 * Declares UserInfo, a class with no properties or members.
 */
package model

class UserInfo
