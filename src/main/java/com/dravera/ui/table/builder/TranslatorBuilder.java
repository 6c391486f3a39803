/*
 * Builder that produces an ITranslator; it adds only the TableView constructor to Builder.
 */
package com.dravera.ui.table.builder;

import com.dravera.ui.table.translator.ITranslator;
import com.dravera.ui.table.view.TableView;

public abstract class TranslatorBuilder extends Builder<ITranslator> {

    public TranslatorBuilder(TableView tableView) {
        super(tableView);
    }

}
