/*
 * Contract reporting whether a user is currently signed in.
 */
package co.belvirex.commondomain.interfaces

interface UserRepositoryInterface {
    fun isUserLoggedIn(): Boolean
}
