/*
 * Shows a list of suggestion strings as rows, recycling each row through a ViewHolder stored in
 * the view's tag. loadData swaps the whole list and redraws. Tapping a row hands its displayed
 * text to the listener set through onClickItemListener.
 */
package flash.caller.announcer.alert.block.places.screens.place

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import flash.caller.announcer.alert.block.R

class SuggestionListAdapter(context: Context?) :
    BaseAdapter() {

    private val layoutInflater = LayoutInflater.from(context)
    private var list: List<String> = ArrayList()
    private var onClickSuggestion: IOnClickSuggestion? = null

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any {
        return list[position] ?: ""
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        var view: View? = convertView
        val holder: ViewHolder

        // A newly inflated row gets a new holder saved as its tag. A recycled row reuses the
        // holder from its tag, so findViewById runs only once per inflated row.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.suggest_adapter, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            holder = view.tag as ViewHolder
        }

        holder.title.text = list[position]
        return view
    }

    internal inner class ViewHolder(itemView: View) {
        var title: TextView = itemView.findViewById(R.id.title_tv)!!

        init {
            // The listener is attached once per inflated row but reads the title at click time, so
            // a recycled row reports its current text. A listener must be set before any row is
            // tapped.
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    onClickSuggestion!!.clicked(title.text.toString())
                }
            })
        }
    }

    fun loadData(list: List<String>) {
        this.list = list
        // Makes the list view query getCount and getView again for the new list.
        notifyDataSetChanged()
    }

    fun onClickItemListener(onClickSuggestion: IOnClickSuggestion?) {
        this.onClickSuggestion = onClickSuggestion
    }

    interface IOnClickSuggestion {
        fun clicked(loc: String)
    }
}
