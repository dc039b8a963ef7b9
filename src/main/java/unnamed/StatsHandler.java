package unnamed;

// Family 0x000B (usage statistics): nothing in it is read.
public final class StatsHandler {
}
