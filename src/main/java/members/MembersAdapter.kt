/*
 * Renders the members from submitModel as tiles showing the name's first letter and the name, and
 * routes each tap to AdapterCallback by editMode and the interactive flag. Any position past the
 * end of members binds as the add tile. Both setters rebind every item, since each changes what a
 * bound tile shows or does.
 */
package members

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.model.members.MemberAdapterModel
import app.norvator.tv.norvator.model.tvapi.Member
import nl.streamgroup.skylinksk.R

/** The members grid; while callback.editMode an "add" tile follows the members. Taps count only while interactive. */
class MembersAdapter(private val callback: AdapterCallback) : RecyclerView.Adapter<MembersAdapter.MemberViewHolder>() {

    abstract class AdapterCallback {
        /**
         * Read at bind time and on each tap; changing it does not refresh the list, so the caller
         * must trigger a rebind for the add tile to appear or vanish.
         */
        var editMode = false
        abstract fun onAddMember()
        abstract fun onMemberClicked(member: Member, sharedAvatar: View, sharedEdit: View)
        abstract fun onMemberSelected(id: String)
    }

    class MemberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: TextView = view.findViewById(R.id.member_avatar)
        val name: TextView = view.findViewById(R.id.member_name)
        val edit: View = view.findViewById(R.id.member_edit)
    }

    private var members: List<Member> = emptyList()
    private var interactive = false

    fun setInteractive(interactive: Boolean) {
        this.interactive = interactive
        notifyDataSetChanged()
    }

    fun submitModel(model: MemberAdapterModel) {
        members = model.members
        notifyDataSetChanged()
    }

    /**
     * Example: 3 members in edit mode give 4 items, position 3 being the add tile.
     */
    override fun getItemCount() = members.size + if (callback.editMode) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MemberViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.member_item, parent, false))

    override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
        val member = members.getOrNull(position)
        // A member named "anna" shows "A", the add tile shows "+", and an empty name leaves the
        // avatar empty.
        holder.avatar.text = member?.name?.take(1)?.uppercase() ?: "+"
        holder.name.text = member?.name.orEmpty()
        holder.edit.visibility = if (callback.editMode && member != null) View.VISIBLE else View.GONE
        // Ids keep each member's names distinct; the add tile sets null, clearing a name a
        // recycled holder kept from a member.
        ViewCompat.setTransitionName(holder.avatar, member?.let { "member_avatar_${it.id}" })
        ViewCompat.setTransitionName(holder.edit, member?.let { "member_edit_${it.id}" })
        holder.itemView.setOnClickListener {
            when {
                // interactive is read when the tap happens, so taps are ignored while it is false,
                // even on tiles bound earlier.
                !interactive -> Unit
                member == null -> callback.onAddMember()
                callback.editMode -> callback.onMemberClicked(member, holder.avatar, holder.edit)
                else -> callback.onMemberSelected(member.id)
            }
        }
    }
}
