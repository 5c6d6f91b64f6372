package shopserver;

/** Test helper: adds shows (brand sales) and brands to a running stand-in, so lists run longer than a screen. */
public final class BrowseShops {
    private BrowseShops() {
    }

    public static void addShows(int port, int count) {
        Catalog c = ShopServer.RUNNING.get(port).catalog;
        synchronized (c) {
            for (int i = 1; i <= count; i++) {
                Catalog.Show s = new Catalog.Show();
                s.id = 100 + i;
                s.name = "Extra Sale " + i;
                s.brand_id = 2;
                s.guide = 102;
                s.discount = "0.9";
                s.begin = "2024-01-01 10:00:00";
                s.end = "2035-12-31 10:00:00";
                s.description = "";
                c.shows.add(s);
            }
        }
    }

    /** Adds count brands under each initial given. */
    public static void addBrands(int port, int count, String... initials) {
        Catalog c = ShopServer.RUNNING.get(port).catalog;
        synchronized (c) {
            for (String initial : initials) {
                for (int i = 1; i <= count; i++) {
                    Catalog.Named b = new Catalog.Named();
                    b.id = 100 + c.brands.size();
                    b.name = initial + " Brand " + i;
                    b.initial = initial;
                    c.brands.add(b);
                }
            }
        }
    }
}
