// Stand-in for Vault's economy API: the outcome of a transaction (the add-on does not read it).
package net.milkbowl.vault.economy;

public class EconomyResponse {
}
