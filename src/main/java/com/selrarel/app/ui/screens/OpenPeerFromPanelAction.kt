/*
 * When invoked, navigates the given controller to the stock detail route built from the stored
 * peer's ticker.
 */
package com.selrarel.app.ui.screens

import androidx.navigation.NavController
import com.selrarel.app.data.model.PeerRow
import com.selrarel.app.nav.Screen

internal class OpenPeerFromPanelAction(
    private val navController: NavController,
    private val peer: PeerRow,
) : () -> Unit {
    override fun invoke() {
        navController.navigate(Screen.StockDetail(peer.ticker).route)
    }
}
