/*
 * Treats a customer as signed in exactly when an access token is held.
 */
package co.belvirex.app.utils.repositories.user

import co.belvirex.commondomain.interfaces.UserRepositoryInterface

object UserRepository : UserRepositoryInterface {

    var customerAccessToken: String? = null

    override fun isUserLoggedIn() = customerAccessToken != null
}
