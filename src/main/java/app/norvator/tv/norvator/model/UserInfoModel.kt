/*
 * Declares UserInfoModel as an empty class with no members or state.
 */
package app.norvator.tv.norvator.model

class UserInfoModel
