// Stand-in for Vault's Chat service: the plug-in only looks it up.
package net.milkbowl.vault.chat;

public class Chat {
}
