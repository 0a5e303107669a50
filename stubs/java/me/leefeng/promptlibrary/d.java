// Stand-in for the PromptLibrary's button listener (named d by its callers): told when a prompt
// button is tapped.
package me.leefeng.promptlibrary;

public interface d {
    void a(c_2 button);
}
