/*
 * Supplies the shopping module's context help. The class extends HintHelper, and its initTopics
 * override registers 34 numeric topic ids through the inherited registerHelp, each with an English
 * text followed by a German one. Many texts are not fixed literals: they are built by string
 * concatenation around the inherited helpers clickWord, clickVerb and localize. Whatever those
 * helpers return is therefore built into each string at the moment initTopics runs. Two texts are
 * built once into local variables and registered under three ids each, so those ids always get
 * identical help.
 */
package dralarel.shop;

import dralarel.general.HintHelper;

/**
 * Declares no fields of its own. What it adds is the set of topics handed to registerHelp inside
 * initTopics, together with the fixed value its constructor forwards to the superclass.
 */
public class ShoppingHelpTexts extends HintHelper
    {
        ShoppingHelpTexts()
        {
            // The constructor is package-private, so only classes in dralarel.shop can create this
            // object. The argument is passed unchanged to HintHelper. The highest topic id
            // registered in initTopics is 155.
            super(157);
        }

        /**
         * Every call passes the topic id first, then the English text, then the German text; keep
         * that order when adding topics so all calls agree. Calls are not in ascending id order
         * and the ids leave gaps, for example 57 to 59 and 66 to 69 are unused. Helper calls
         * inside the texts run while this method executes, and their results are captured in the
         * strings passed on.
         */
        @Override
        protected void initTopics()
        {
			// Topic 52, defining a new item. The English text splices in clickWord() where the
			// German text uses clickVerb(), so the two languages draw on different helper results.
			// Each language is edited as its own literal, and nothing here keeps the two in step.
			registerHelp(52, "This allows you to define a new item for purchase. The name must be unique. Together with the name, you can enter a multiline note with any details you may require. This note will be displayed in the item detail panel. The item will be attached to the organiser at the position currently marked (so if you are defining \"cabbage\", select the line \"Vegitables\" in the organiser before you start). The item is not automatically inserted in the shopping list unless the relevent option is set. When a new item is created, the detail panel is displayed so further settings for that item can be selected (we recommend assigning the item to at least one shop).\nTo change the name of an existing item, "+clickWord()+" the name in the detail panel",
			             "Mit dieser Funktion definieren Sie eine neue Ware. Die Name muss eindeutig sein. Zusammen mit der Namen können Sie ein mehrzeiliges Notiz eingeben, das in der Detailansicht angezeigt wird. Die Ware wird nicht automatisch in die Einkausfliste eingefügt, (es sei denn, die entspechende Option wurde gesetzt). Die Ware wird in Organiser an der aktuell selektierten Stelle eingefügt (daher, z.B. wenn Sie \"Apfel\" als Ware eingeben wollen, selektieren Sie vorher die Zeile \"Obst\" im Organiser). Wenn Sie eine neue Ware definieren, wird die Detailansicht angezeigt, so dass Sie weitere Einstellungen vornehmen können (wir empfehlen, die Ware mindestens einem Geschägt zuzuweisen).\nUm die Name einer existierenden Ware zu ändern, "+clickVerb()+" den Namen in der Detailansicht.");

            // Topic 53, renaming an item. Each language calls localize with its own pair of
            // alternatives of the same phrase. Where the pair is a gesture, as here, the mouse
            // wording comes first and the touch wording second, and the other gesture calls in
            // this method follow that order too.
            registerHelp(53, "You can use this to change the name of an item or change the note. Other attributes of the item remain unchanged. Note that if you "+localize("right click", "LONG PRESS")+" the heading, you obtain a menu with further functions.",
                    "Sie können den Namen und das Notiz ändern. Der neue Namen muss eindeitig sein. Andere Eigenschaften der Ware werden nicht geändert. Bemerkung: durch "+localize("Rechtsklicken", "LANG DRÜCKEN")+" auf der Namen wird eine weitere Funktionsmenü angezeigt.");

			// Topics 55 and 56 describe a two-step move. Topic 55 explains marking an item, and 56
			// explains attaching the marked item at the selected organiser position. Each text
			// quotes the other function's label, so renaming either label in the interface means
			// updating both texts in both languages.
			registerHelp(55, "This notes the selected item for a following \"Attach item\" operation in the organiser. Do this when you want to move an item to a different position in the organiser", 
					"Diese Funktion speichert die ausgewählte Ware für eine darauffolgende \"Ware einfügen\"-Funktion im Organiser. Damit können Sie die Position der Ware im Organiser ändern.");

			registerHelp(56, "The item previously selected by \"Move in organiser\" will be attached to the organiser at the selected position.", 
					"Die durch \"In Organiser bewegen\" gewählte Ware wird auf diese Stelle im Organiser bewegt");

			// Topic 60, purchase tracking, with or without the price paid. Both texts are plain
			// literals with no helper calls, so their wording does not depend on anything the
			// superclass returns.
			registerHelp(60, "You can specify that purchases of the item be tracked, and that tracking also saves the price paid for the item. Standard tracking is automatic, and saves the date and shop of the purchase. Tracking with price information will cause a request for input of the price paid when a purchase is recorded. The information stored is displayed in the detail panel. If tracking is later tured off, you have the option of either keeping or deleting the data already saved.", 
					"Sie können wählen, dass Information über Ort und Datum jedes Kaufs einer Ware gespeichert wird. Im Normalfall wird diese Information ohne weitere Angaben bei jedem Kauf gespeichert. Wenn Sie angeben, dass Sie auch Preisinformation speichern wollen, wird diese beim Kauf angefordert. Das Kaufprotokoll wird im Detail-Anzeige mit angezeigt. Falls die Kaufverfolgung für die Ware ausgeschaltet wird, haben Sie die Option, schon gespeicherte Information zu behalten oder zu löschen.");

			// Topic 61, choosing when an item enters the shopping list. The tap-or-click wording
			// is written out literally in both languages here instead of coming from localize.
			registerHelp(61, "This allows you to specify that the item should be placed in the shopping list either immediately (the usual case) or at some future date. If the item is already in the list, you can remove it. Note that \"buy/don't buy\" can also be specified by a tap/click on the item in the item list display.", 
					"Hier können Sie angeben, dass die Ware im Einkausliste eingefügt werden soll, entweder sofort (üblichen Fall) oder zu einem späteren Zeitpunkt. Ist die Ware schon in der Liste, können SIe sie entfernen. Bemerkung: die \"kafen/nicht kaufen\"-Entscheidung kann auch durch einfaches Tippen/Klicken auf der Zeile mit der Ware in der Warenliste angegeben werden");

			// Topic 62, automatic re-insertion at regular intervals. The English text and the
			// German text both mention the yellow display colour, which topic 41 also describes,
			// so a colour change in the list display affects both topics.
			registerHelp(62, "You can specify that the item be inserted automaticaly in the shopping list at specifed regular intervals (e.g. weekly). When an item with this property is marked as purchased, it will be automatically re-inserted in the list at the specified time. If such an item is not currently in the shopping list, it is shown in yellow, in the item list.",
					"Eine Ware kann automatisch in die Einkaufsliste wiederholt zu einer angegebenen Zeit (z.B. wöchentlich) eingefügt werden. Wenn eine solche Ware als \"gekauft\" registriert wird, wird sie vorgemerkt und zur angegebenen Zeit in der Liste neu eingefügt. Ist eine soche Ware nicht aktuell in der Einkaufsliste, wird sie in der Warenlist gelbfärbig dargestellt.");

            // Shared English text for the list-assignment topics 63, 64 and 65. It is built once
            // here, so its localize call runs a single time and the same String reaches all three
            // registrations.
            String listHelp = "Select one or more defined lists of the relevant type (shops, checklists, recipes) to which the current item is to be added. The panel shown also enables you to remove the item from one or more lists. Note: to add to a single list, with the option of creating a new list to which to add, "+localize("right click", "long press")+" the coloured text.";
            // German counterpart with two localize calls: one for the long gesture and one, inside
            // the parentheses, for the short gesture it replaces. It therefore has one more
            // interpolated phrase than the English text above.
            String listHelpDe = "Die Ware in eine bzw. mehrere Liste(n) des ausgewählten Typs (Geschäfte, Checklisten, Kochrezepten) einfügen oder aus Listen entfernen. Durch "+localize("Rechtsklick", "Lang Drücken")+" (statt "+localize("Linksklicken", "Tippen")+") können Sie die die Ware in nur eine Liste einfügen, haben aber gleichzeitig die Option, eine neue Liste anzulegen.";
            // Registering the same pair under three ids means an edit to listHelp or listHelpDe
            // changes the help for 63, 64 and 65 at once. A topic that needs different wording
            // must get its own literals instead of these variables.
            registerHelp(63, listHelp, listHelpDe);
            registerHelp(64, listHelp, listHelpDe);
            registerHelp(65, listHelp, listHelpDe);

			// Topics 80 to 84 cover organiser elements rather than purchasable items, and both
			// texts stress that difference. The calls run in the order 82, 83, 84, 80, 81, not by
			// id.
			registerHelp(82, "This allows you to define a new element in the organiser (Note: NOT an item that you you can buy - use function \"New item\" to do this). The organiser element you define will be placed in the organiser below the element currently selected. The element name must be unique.",
					"Mit dieser Funktion können Sie ein neues Element im Organiser definieren (wichtig: NICHT eine neue Ware, die Sie ins Einkaufsliste eintragen können - dafür verwenden Sie die Function \"Neue Ware\". Das neue Element wird unter dem aktuell selektierten Element eingefügt. Der gewählte Name muss eindeutig sein.");

			registerHelp(83, "This allows you to edit the name of the organiser element. The new name must be unique. (Note: you are handling organiser elements here, NOT buyable items. To edit an item, go to the item list panel).", 
					"Hier können Sie den Namen eines Elements des Organisers ändern. Der neue Name muss eindeutig sein. (Wichtig: Sie ändern hier Organiser-Namen, NICHT die Namen von kaufbaren Waren; letzteres werden in der Warenliste geändert.");

			// Topic 84, deleting an organiser element. The text states that items attached to the
			// deleted element are moved to the element above it in the hierarchy.
			registerHelp(84, "This Function deletes the selected member of the Organiser. Buyable items attached to this element will be moved to the element above it in the Organiser hierarchy.", 
					"Diese Funktion löscht der ausgewählten Eintrag im Organiser. Waren, die diesem Eintrag zugeordnet sind, werden dann dem übergeordneten Element des Organisers zugeordnet.");

			// Topics 80 and 81 form the cut-and-paste pair for organiser elements, parallel to 55
			// and 56 for items. The texts refer to each other by the labels Cut and Paste in
			// English and by Ausschneiden and Einfügen in German.
			registerHelp(80, "The selected element in the organiser is noted for moving. After using this, select a different organiser element and use \"Paste\" to insert the element you noted at the new position. The function has no effect until the \"Paste\" function is executed.", 
					"Das ausgewählte Element des Organisers wird festgehalten, um es bei einen darauffolgenden \"Einfügen\"-Befehl zu einer anderen Stelle im Organiser-Hierarchie zu bewegen. Die Funktion hat keine Auswirkung, bis die \"Einfügen\"-Befehl ausgeführt wird.");

			registerHelp(81, "The organiser element, that was stored by the previous \"Cut\" function, will be moved in the organiser hierarchy to a position below the selected element.", 
					"Das Element des Organisers, das durch den vorausgegangenen \"Ausschneiden\"-Befehl bemerkt wurde, wird in den Organiser-Baum unter dem aktuell gewählten Elementeingefügt.");

            // Topic 40, what a single selection on an organiser name does. One English string uses
            // both localize, for the capitalised word that opens the sentence, and clickWord(),
            // later for the fold icon. The German text uses localize and clickVerb() in the
            // matching places.
            registerHelp(40, "A single " + localize("Click", "Tap") + " on the NAME of an element of the organiser switches the display to the item list panel. The items that are defined as belonging to the organiser element selected and to any elements below it in the oranisation hierarchy are shown. "+clickWord()+" the icon to the left of the name to fold or unfold the display at that position.",
                    "Durch "+localize("Klicken", "Tippen")+" auf dem NAMEN eines Organiser-Elements wird die Warenliste angezeigt. Enthalten sind die Waren, die den ausgewählten Organiser-Element und die in der Hierarchie darunterliegenden Elementen zugeordnet sind. Durch "+clickVerb()+" die Ikon links der Name wird die Anzeige um diese Stelle zu- bzw. ausgeklappt.");

            // Topic 41, toggling an item in the shopping list. Here localize receives two colour
            // names instead of two gestures, which shows its two alternatives can be any paired
            // phrases. The German text gets its own colour pair.
            registerHelp(41, "A single " + localize("click", "tap") + " on a line of the item list causes the item to be placed in the shopping list, or removed from the shopping list if already present. The  The colour of the line changes accordingly ("+localize("green", "blue")+" if in the list, otherwise black, or yellow if planned for future purchase). In IK-Eat match mode, the local shopping list is not affected - the item is just placed in the requirements list for the recipe or dish in IK-Eat.",
					"Durch "+localize("Klicken", "Tippen")+" auf eine Zeile der Warenliste wird diese Ware in die Einkaufsliste eingefügt, oder, falls dort schon vorhanden, entfernt. Die Farbe der Zeile ändert sich entsprechend ("+localize("grün", "blau")+" wenn in der Einkausliste, sonst schwarz oder gelb - letzteres wenn der Kauf für die Zukünft vorgemerkt ist). In IK-Eat Abgleichmodus wird die Einkaufsliste nicht geändert - die Auswahl wird stattdessen in der IK-Eat-Liste für die Speise, die gerade abgeglichen wird.");

			// Topic 54, deleting an item completely, is registered here instead of next to 52 and
			// 53. Its text states that the name may be reused after deletion.
			registerHelp(54, "This function will completely delete the selected item and remove all information relating to it. It cannot be recreated, but the name may be re-used.",
					"Diese Funktion löscht die ausgewählte Ware. Sie kann nicht wiederhergestellt werden. Der Name kann wiederverwendet werden.");

			// Topics 70 and 71 concern attaching attributes to an item and editing their values.
			// Topics 12 and 13 below cover defining and editing the attributes themselves; all
			// four texts point to the user manual for details.
			registerHelp(70, "This allows you to add a user-defined attribute to an item. The attribute must already have been defined. The use of attributes is described in the user manual. This is an advanced feature that you may not want to use.", 
					"Diese Funktion erlaubt die Zuweisung anwenderdefinierter Eigenschaften (\"Attributes\") einer Ware. Die Verwendung von solchen Eigenschaften wird im Anwenderhandbuch beschrieben. Es handelt sich um eine fortgeschrittene Function, die Sie möglicherweise nicht verwenden wollen.");

			registerHelp(71, "This allows you to edit the value of an attribute that is attached to an item. To add a new attribute, LONG PRESS the item name and select \"Add attribute\".", 
					"Diese Funktion ermöglicht das Ändern des Werts einer schon zugewiesenen Eigenschaft. Um ein neues Attribute zuzuweisen, den Itemnamen LANG DRÜCKEN und die Funktion \"Neue Eigenschaft\" wählen.");

			// Topic 12, defining a new attribute that can later be attached to items and used for
			// filtering. It has no helper calls.
			registerHelp(12, "This allows you to define a new attribute, which can be attached to any item(s) and used for filtering the item list. The use of attributes is described in the user manual. This is an advanced feature that you do not need to use.", 
					"Diese Funktion erlaubt das Erstellen anwenderdefinierter Eigenschaften (\"Attributes\"), die dann einer Ware zugewiesen und als Filter eingesetzt werden können. Die Verwendung von solchen Eigenschaften wird im Anwenderhandbuch beschrieben. Es handelt sich um eine fortgeschrittene Function, die Sie möglicherweise nicht benötigen.");

			registerHelp(13, "This allows you to edit an attribute. The use of attributes is described in the user manual. This is an advanced feature that you do not need to use.",
					"Diese Funktion erlaubt das Editieren anwenderdefinierter Eigenschaften (\"Attributes\"). Die Verwendung von solchen Eigenschaften wird im Anwenderhandbuch beschrieben. Es handelt sich um eine fortgeschrittene Function, die Sie möglicherweise nicht benötigen.");

            // Topic 112 opens the filter group 110 to 118. Its English and German texts are each
            // three literals joined with +, with \n marking the paragraph breaks. The last part of
            // each embeds a localize call for the gesture on the Filter button that leads to
            // topics 113 and 114.
            registerHelp(112, "This enables you to set a filter that restricts the items shown in the item list to those with the specified attributes (e.g. only for a ceratin shop, only those in the shopping list, or with a particular user-defined attribute. The filter affects only the display, not the database. "+
                    "The function shows a list of available filters - all predefined and user-defined attributes. Select one and where necessary set the required value. The list display will be modified accordingly. The online documentation contains full information about the many possible uses of filters, with examples.\n"+
                    "To edit or remove an existing  filter, "+localize("right click", "long press")+" the \"Filter\" button.",
                    "Diese Funktion ermöglicht das Setzen von Filtern, so dass der sichtbare Inhalt der Warenliste auf einer bestimmten Untermenge reduziert wird (Z.B. nur für ausgewälte Geschäfte). Andere Waren werden verdeckt, nicht aber aus der Datenbank gelöscht. "+
                    "Die Funktion legt eine Liste aller vor- und anwenderdefinierten Eigenschaftern vor, die als Filter verwendet werden können. Wählen Sie eine aus, und ggf. die gewunschte Werte setzen. Die Anzeige der Liste wird entsprechend modifiziert. Volle Information über die viele Verwendungsmöglichkeiten der Filter steht in der Online-Dokumentation.\n"+
                    "Um gesetzte Filter zu Editieren oder Entfernen, den \"Filter\"-Knopf "+localize("rechtsklicken", "lang drücken")+".");

            // Topic 113, re-parameterising an existing filter. The text states that only filters
            // with parameters appear in its selection list, while topic 114 lists every filter
            // currently set.
            registerHelp(113, "Existing filters can be edited (i.e. re-parameterised). Only filters with parameters are shown in the selection list.",
                    "Vorhandene Filter können hiermit editiert werden (d.h. die Filter-Parameter können geändert werden. Nur Filter mit Parameter werden in der Auswahlliste angezeigt.");

            registerHelp(114, "This function allows you to remove filters from the list. The selection list includes all filters that are currenly set.",
                    "Hiermit können Sie Filter entfernen. Die Auswahlliste beinhält alle aktuell gesetzte Filter.");

			// Topic 110, clearing every filter including the organiser segment selection, after
			// which the whole item list is shown.
			registerHelp(110, "This clears all filters, including the item list segment selection. The entire item list will be displayed.",
					"Alle Filter - einschließlich die Selektion über der Organiser - werden entfernt. Die gesamte Warenliste wird angezeigt.");

			// Topic 118, finding an item by name or part of a name. The text states that the
			// search covers the whole item list regardless of filters, which sets it apart from
			// topics 110 to 114.
			registerHelp(118, "You can enter a name or part of a name. The first entry in the item list which satisfies the criterion is selected. The list of items attached to the organiser element towhich the selected item belongs is displayed. The selected item is marked. Note that - unlike the filter functions, \"Find\" operates on the entire item list, regardless of filter settings",
					"Sie können einen Namen oder einen Teil eines Names eingeben. Der erste Eintrag in der Warenliste (unabhängig der aktuell gesetzten Filter) wird ausgewählt. Die Liste der aller Waren, die zum Organiser-Element gehören, dem die ausgewählte Ware zugewisen ist, wird angezeigt. Die ausgewählte Ware wird als selektiert markiert.");


			// Topics 131 and 130 describe the two list orderings, alphabetical and grouped by
			// organiser segment. Both texts say the choice persists until changed, and neither
			// uses a helper call.
			registerHelp(131, "The selected list elements are displayed in pure alphabetical order, regardless of their position in the organiser. The setting chosen here is persistant until explicitly changed.",
					"Die Listeninhalt wird rein alphabetisch ausgegeben. Diese Festlegung bleibt erhalten bis explizit geändert.");

			registerHelp(130, "The selected list is displayed such that items, that have the same position in the organiser i.e. items of the same type, are displayed together. The segments are output in the same order as the segments of the organiser. The setting chosen here is persistant until explicitly changed.",
					"Die Liste wird in der Reihenfolge ausgegeben, die die Zuordnung zum Organiser entspricht. Daher werden Waren in Gruppen derselen Typen angezeigt. Die Reihenfolge der Griuppen entspricht der des Organisers. Diese Festlegung bleibt erhalten bis explizit geändert.");

            // editListHelp is assembled from many literals with five clickWord() calls. Each \n
            // starts a new step or paragraph, and the lines beginning with " - " appear as
            // indented steps in the displayed text.
            String editListHelp =
                    "The edit functionality is the same for all types of lists.\n" +
                     " - if the name of the list you want to edit is not shown in the \"select\" display, "+
                            clickWord()+" the name displayed and select the required name from the list - note that you can select \"New item\" to create a new list\n" +
                     " - when the correct name is displayed, "+clickWord()+" \"Edit\"\n" +
                     " - change the name if required.\n" +
                    "If you do not want to change the list content (unlikely) select the option \"Finish\" and "+clickWord()+" \"Continue\"."+
                    "\nTo change the contents of the list, select the option \"Edit list members\" and "+clickWord()+" \"Continue\"."+
                    "\nThe complete item list is displayed. Items that are already in the list you are editing are shown in their normal colour. Items not in the list are shown in light grey."+
                    "\nTo place an item in the list, or remove an item from the list, "+clickWord()+" that line in the display. The colour wil change accordingly. When you have finished editing the list, select the function \"End list editing\" from the \"Setup lists\" function (upper right on screen)."+
                    "\nWhile using the setup function, you can switch to the organiser to select an organiser segment to restrict the items you see in the item list. Filters set when list setup mode is started remain set until changed or deleted. Any filter may be set, chnaged, or cleared while in list setup mode: the content of the visibly list changes accordingly."+
                    "\nFrom the original edit menu, you can also add the current selection in its entirety to the list by selecting the option \"Add selection to list\".";
            // The German text uses clickVerb() where the English text uses clickWord(). Its
            // closing instruction comes from a localize call whose two alternatives are whole menu
            // paths, not single words. As a result the German wording for ending list editing
            // depends on localize, while the English wording is a fixed literal.
            String editListHelpDe =
                    "Die Edit-Funktion ist gleich für alle Typen Listen.\n" +
                            " - wenn der Name der Liste, den Sie editieren wollen, nicht in der Anzeige erscheint, "+
                            clickVerb()+" den angezeigten Namen und wählen Sie den gewunschten Namen von der Namensliste aus" +
                            "\n - "+clickVerb()+"\"Weiter\"" +
                            "\n - ändern Sie den Namen wenn nötig.\n" +
                                    " - wenn Sie den Inhalt der Liste nicht ändern wollen (unwahrscheinlich), selektieren Sie die Option \"Fertig\" und "+
                                    clickVerb()+" \"Weiter\".\nUm den Listeninhalt zu ändern, wählen Sie \"Liste editieren\". "+
                                    "Die komplette Warenliste wird angezeigt. Waren die in der zu editierenden Liste sind, werden in deren normalen Farben angezeigt. "+
                                    "Die anderen werden hellgrau angezeigt. " +
                                    "Um eine Ware in die Liste einzutragen bzw. zu entfernen, "+
                                    clickVerb()+" auf die Zeile. Die Farbe ändert sich entsprechend. " +
                                    "Während Sie die Listeninhalt editieren, können Sie zwischen dieses Panel und den Organiser hin- und herschalten, um die Setup-Anzeige einzuschränken.\n" +
                                    "Filter, die beim Setzen das Edit-Modus schon vorhanden waren, bleiben im Kraft. Beliebige Filter können auch im Edit-Modus gesetzt, geändert und gelöscht werden. "+
                                    "Die sichtbare Auswahl ändert sich entsprechend (die Listeninhalt wird dabei nicht geändert). " +
                                            "Um das Editieren zu beenden, wählen Sie die "+localize("Menüpunkt \"Planung\" / \"Planungsmodus\"",
                                            "Option \"Editieren beenden\" von der Funktion \"Listeneinstellung\" oben rechts in der Anzeige")+
                                            ".";

            // Topics 90, 91 and 92 share the edit-list texts, matching the text's statement that
            // editing works the same for every list type. As with 63 to 65, changing either
            // variable changes all three topics.
            registerHelp(90, editListHelp, editListHelpDe);
            registerHelp(91, editListHelp, editListHelpDe);
            registerHelp(92, editListHelp, editListHelpDe);

			// Topic 143, switching between the standard shopping display and learn mode. The text
			// states that marking a greyed item as bought also records it as available in the
			// current shop. It also states that the function only works when a named shop is
			// selected.
			registerHelp(143, "You can toggle between the standard shopping list display and learn mode. In learn mode, all items that are required are shown, but those that are not assigned to the current shop are shown in light grey. If you mark one of these items as bought (by "+localize("clicking", "tapping")+" it), the item is also added to the list of items available in this shop. The function can only be used when shopping in a named shop (i.e. not if \"All shops\" is set.",
					"Mit diesem Funktion können Sie zwischen Standard-Modus und Teach-Modus schalten. In Teach-Modus, alle zu kaufenden Waren werden angezeigt, aber die, die nicht im aktuell eingestellten Geschäft zu finden sein sollten, "+
					"werden hellgrau dargestellt. Wenn Sie trotzdem eine dieser Waren als gekauft angeben (durch "+localize("klicken", "antippen")+" wird sie sowohl als gekauft registriert als auch als kaufbar in diesem Geschäft eingetragen. Die Funktion kann nur angewendet werden, wenn ein Geschäft eingestellt wurde (also nicht bei \"alle Geschäfte\").");

			// Topic 155, the highest id registered here, explains the dialogue listing items
			// referenced by received recipes. Its texts are split over several concatenated
			// literals purely for length; no helper calls are involved.
			registerHelp(155, "This dialogue shows a list of all the items referenced in the recipes just sent from IK-Eat. Items already in the shopping list are checked. Check any further items required. These will be added to the list. The items"+
					" are annotated with the recipe(s) from which the items come and the quantities required. When an item is placed in the shopping list, this information is visible in the buy notes. Note that unchecking an item previously in the list does NOT remove it from the list. Items that"+
					" have been completely deleted from the inventory are not shown (this can only arise if an item is deleted after the recipe has been reconciled.",
					"Mit dieser Funktion wird eine Liste aller Waren angezeigt, die in den von IK-Eat übertragenen Kochrezepten vorkommen. Waren, die schon in der Einkaufsliste sind, werden so gekennzeichnet."+
					" Weitere Waren können durch setzten den entspechenden Haken in die Einkausfliste eingetragen werden. "+
					"Neben jede Ware wird vermerkt, von welchem Kochrezept die kommt, und welche Menge benötigt wird. Diese Information wird bei Auswahl der Ware in die Einkaufsnotizen eingetragen. "+
					"Wichtig - das entfernen eines schon am ANfang gesetzte Haken entfernt die Ware NICHT aus der Einkaufsliste. Waren, die schon vollständig durch den \"Löschen\" Funktion aus der Warenliste entfernt wurden, und daher nicht erkannt werden, werden nicht angezeigt (das kann nur vorkommen, wenn der Benutzer absichtlich nach den Abglich des Kochrezepts die Ware löscht).");
        }
    }
