/*
 * Maps icon file names, received as strings, to bundled drawable resource ids so the app can show
 * local icons for category and profile names. The table is filled once in a static initializer and
 * then wrapped as unmodifiable, and getIconResource is the only way to read it.
 */
package de.lantevo.util;

import de.lantevo.util.Logger;
import de.lantevo.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CategoryIcons {

    /**
     * Keys are exact, case-sensitive file names including the .png suffix; more than one name may
     * point to the same drawable, as the two keys mapped to ic_user_like show.
     */
    private static final Map<String,Integer> ICONS;
    static {
        Map<String,Integer> iconMap = new HashMap<String,Integer>();
        //categories
        iconMap.put("icon_branche_all.png",                    R.drawable.ic_category_search);
        iconMap.put("icon_branche_apothekenKrankenhaeuser.png",R.drawable.ic_category_hospital);
        iconMap.put("icon_branche_bankenSparkassen.png",       R.drawable.ic_category_cash);
        iconMap.put("icon_branche_barsKneipen.png",            R.drawable.ic_category_glass);
        iconMap.put("icon_branche_cafes.png",                  R.drawable.ic_category_coffee);
        iconMap.put("icon_branche_clubsDiscotheken.png",       R.drawable.ic_category_dj);
        iconMap.put("icon_branche_fastfood.png",               R.drawable.ic_category_burger);
        iconMap.put("icon_branche_friseure.png",               R.drawable.ic_category_hair);
        iconMap.put("icon_branche_hotels.png",                 R.drawable.ic_category_hotel);
        iconMap.put("icon_branche_kinosTheater.png",           R.drawable.ic_category_theater);
        iconMap.put("icon_branche_museen.png",                 R.drawable.ic_category_art);
        iconMap.put("icon_branche_pizza.png",                  R.drawable.ic_category_pizza);
        iconMap.put("icon_branche_restaurants.png",            R.drawable.ic_category_meal);
        iconMap.put("icon_branche_tankstellen.png",            R.drawable.ic_category_gas);
        iconMap.put("icon_branche_taxis.png",                  R.drawable.ic_category_car);

        // user
        iconMap.put("icon_profil_beruf.png",                   R.drawable.ic_user_bag);
        iconMap.put("icon_profil_interessen.png",              R.drawable.ic_user_bike);
        iconMap.put("icon_profil_websites.png",                R.drawable.ic_user_website);
        iconMap.put("icon_profil_nichtOnline.png",             R.drawable.ic_user_offline);
        iconMap.put("icon_profil_typ.png",                     R.drawable.ic_user_type);
        iconMap.put("icon_profil_einsameInsel.png",            R.drawable.ic_user_palm);
        iconMap.put("icon_profil_beziehungsstatus.png",        R.drawable.ic_user_relationship);
        iconMap.put("icon_profil_beschwipst.png",              R.drawable.ic_user_beer);
        iconMap.put("icon_profil_tagVermiesen.png",            R.drawable.ic_user_dislike);
        iconMap.put("icon_profil_dasBeste.png",                R.drawable.ic_user_star_comment);
        iconMap.put("icon_profil_filmrolle.png",               R.drawable.ic_user_movie);
        iconMap.put("icon_profil_sonstNochSagen.png",          R.drawable.ic_user_say);
        iconMap.put("icon_profil_bewertungLesen.png",          R.drawable.ic_user_like);
        iconMap.put("icon_profil_mag.png",                     R.drawable.ic_user_like);
        iconMap.put("someIcon.png",                            R.drawable.ic_user_age);

        // Wrapping after filling makes any later put throw UnsupportedOperationException, so
        // entries can only be added inside this block.
        ICONS = Collections.unmodifiableMap(iconMap);
    }

    /**
     * Returns the drawable id for a known name; an unknown name, including null or one differing
     * only in letter case, is logged and yields -1, which is not a valid resource id.
     */
    public static int getIconResource(String iconName) {
        // Checking containsKey first keeps get from returning a null Integer that would fail when
        // unboxed to int.
        if (ICONS.containsKey(iconName)) {
            return ICONS.get(iconName);
        }

        Logger.error("Icon '" + iconName + "' not found");

        return -1;
    }

}
