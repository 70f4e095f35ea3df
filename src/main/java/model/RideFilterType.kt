/*
 * Declares RideFilterType, a class with no properties or members.
 */
package model

class RideFilterType
